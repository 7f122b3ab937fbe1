/*
 * Runs extension generators for one operation and reports the outcome once through an
 * ExtensionResult. process either finishes at once when the suppression setting is true, or starts
 * GenerateExtensionsTask, which calls the synchronous providers off the main thread. Its
 * onPostExecute then chains the callback-driven handlers one at a time, with runGenerator and
 * nextGenerator advancing the shared currentIndex. When the chain ends, store.encryptDeviceInfo
 * runs and the callback gets null. An ExtensionGenerationException stops the run and is handed to
 * the callback, while other exceptions are logged and skipped; every produced bundle goes into the
 * shared store, and attach applies status providers synchronously in the same way.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.state.StatusBundleProvider;

import java.util.ArrayList;
import java.util.List;

public class ExtensionGenerationManager implements ExtensionManager {

    /**
     * Status providers used only by attach; each is called synchronously with the session.
     */
    public List<StatusBundleProvider> statusGenerators;
    /**
     * Synchronous providers, called in list order inside doInBackground before any async handler
     * starts.
     */
    public List<ExtensionProvider> generators;
    /**
     * Callback-driven handlers, run strictly one after another because the next one starts only
     * from the previous one's callback.
     */
    public List<ExtensionHandler> asyncGenerators;
    /**
     * Index of the running handler in asyncGenerators; onPostExecute sets it to 0 and only
     * nextGenerator increments it.
     */
    public int currentIndex;
    public ExtensionRegistry store;

    /**
     * Advances the chain after a handler has reported. Reaching size() ends the run: device info
     * in the store is encrypted, then null tells the callback that it succeeded. Example: with
     * three handlers, the third one's report moves the index to 3, which equals the size, so the
     * run finishes.
     */
    private void nextGenerator(OperationState request, ExtensionResult callback) {
        currentIndex++;

        if (currentIndex == asyncGenerators.size()) {
            // We've finished processing all generators so we are done
            //
            store.encryptDeviceInfo();
            callback.onResult(null);
        } else {
            // Otherwise run the next one in the list.
            //
            runGenerator(request, callback);
        }
    }

    /**
     * Expects currentIndex to point at a valid handler. Each handler outcome leads to exactly one
     * of callback.onResult or nextGenerator, so the callback is reported once per run.
     */
    private void runGenerator(final OperationState request, final ExtensionResult callback) {

        Logger.debug("Attempt to generate extensions using: " + asyncGenerators.get(currentIndex).getClass().getName());

        asyncGenerators.get(currentIndex).process(request, new ResponseCallback() {

            @Override
            public void onFailure(Exception ex) {

                // A critical failure ends the run: the remaining handlers and encryptDeviceInfo
                // are skipped, and the exception goes to the callback.
                if (ex instanceof ExtensionGenerationException) {
                    Logger.error("Critical failure to generate extensions using " + asyncGenerators.get(currentIndex).getClass().getName());
                    callback.onResult(ex);
                } else {
                    Logger.error("Failed to generate extensions using " + asyncGenerators.get(currentIndex).getClass().getName());
                    Logger.error(Logger.getStackTrace(ex));

                    // Move on to the next generator, as we want to continue
                    // even if there is a failure.
                    //
                    nextGenerator(request, callback);
                }
            }

            @Override
            public void onSuccess(Bundle responseBundle) {
                // Handle the response bundle, then execute the next generator.
                //
                store.applyResponseBundle(responseBundle);
                // Advancing only after the bundle has been applied keeps the store in handler
                // order.
                nextGenerator(request, callback);
            }

        });

    }

    @Override
    public void process(OperationState request, ExtensionResult callback) {

        // When the suppression setting parses as true (Boolean.parseBoolean accepts only "true",
        // ignoring case), no generator runs and encryptDeviceInfo is not called. With a null
        // callback this branch is skipped and the task runs.
        if (Boolean.parseBoolean(ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.noDaonExts", "false")) &&
                null != callback) {
            callback.onResult(null);
            return;
        }
        // AsyncTask.execute runs doInBackground on a worker thread and onPostExecute on the main
        // thread, so the async chain starts from the main thread.
        new GenerateExtensionsTask(request, callback).execute();
    }

    public void setStatusGenerators(List<StatusBundleProvider> statGenerators) {
        this.statusGenerators = statGenerators;
    }

    public void setGenerators(List<ExtensionProvider> generators) {
        this.generators = generators;
    }

    @Override
    public void attach(AuthenticationSession session) {
        // A null list skips status generation entirely; the suppression setting is checked only
        // when a list is present.
        if (null != statusGenerators) {
            if (Boolean.parseBoolean(ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.noDaonExts", "false"))) {
                return;
            }
            for (StatusBundleProvider p : statusGenerators) {
                try {
                    Logger.debug("Attempt to generate status extensions using " + p.getClass().getName());
                    Bundle ext = p.processRequest(session);
                    store.applyResponseBundle(ext);
                } catch (ExtensionGenerationException ex) {
                    Logger.error("Critical failure to generate status extensions using " + p.getClass().getName());
                    throw ex;
                } catch (Exception ex) {
                    Logger.error("Failed to generate status extensions using " + p.getClass().getName());
                    Logger.error(Logger.getStackTrace(ex));
                }
            }
        }
    }

    @Override
    public Extension[] filterExtensions(Extension[] extensions) {
        if (null == extensions) {
            return null;
        }
        List<Extension> copy = new ArrayList<>();
        for (Extension ext : extensions) {
            if (!ext.id.startsWith("com.qualevik")) {
                copy.add(ext);
            }
        }
        Extension[] filtered = null;
        if (copy.size() > 0) {
            filtered = copy.toArray(new Extension[copy.size()]);
        }
        return filtered;
    }

    public void setStore(ExtensionRegistry store) {
        this.store = store;
    }

    public void setAsyncGenerators(List<ExtensionHandler> asyncGenerators) {
        this.asyncGenerators = asyncGenerators;
    }

    /**
     * An inner class, so it reads the outer instance's generators, asyncGenerators and store.
     */
    public class GenerateExtensionsTask extends AsyncTask<Void, Void, Exception> {

        public final OperationState request;
        public final ExtensionResult callback;

        public GenerateExtensionsTask(OperationState request, ExtensionResult callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public Exception doInBackground(Void... params) {
            // A null generator list falls straight through to onPostExecute with a null result.
            if (generators != null) {
                for (ExtensionProvider g : generators) {
                    try {
                        Logger.debug("Attempt to generate extensions using: " + g.getClass().getName());
                        Bundle resp = g.buildResponse(request);
                        store.applyResponseBundle(resp);
                    } catch (ExtensionGenerationException ex) {
                        Logger.error("Critical failure to generate extensions using " + g.getClass().getName());
                        // Returning the exception hands it to onPostExecute, and the providers
                        // after this one are not called.
                        return ex;
                    } catch (Exception ex) {
                        Logger.error("Failed to generate extensions using " + g.getClass().getName());
                        Logger.error(Logger.getStackTrace(ex));
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Exception ex) {

            // A non-null result can only come from a critical failure, which is reported without
            // running async handlers or encryption.
            if (ex != null) {
                callback.onResult(ex);
            } else {

                // A null or empty handler list finishes the same way as the end of a chain.
                if (null != asyncGenerators && asyncGenerators.size() > 0) {
                    currentIndex = 0;
                    runGenerator(request, callback);
                } else {
                    store.encryptDeviceInfo();
                    callback.onResult(null);
                }
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this is the only
            // report in that case.
            callback.onResult(new RuntimeException("Generate extensions task cancelled."));
        }
    }

}
