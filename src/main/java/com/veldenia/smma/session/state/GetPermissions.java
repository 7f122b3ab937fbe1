/*
 * Session state that makes sure the runtime permissions needed by the session's data providers are
 * granted before the session moves on. On entry it maps each provider's mode to one permission and
 * checks them. When all are already held it completes at once; otherwise it asks through
 * PermissionsFragment, whose callback arrives in onRequestPermissionsResult. A full grant passes
 * the previous state's exit reason through, and any denial exits with Perms.
 */
package com.veldenia.smma.session.state;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.veldenia.perms.PermissionsFragment;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

public class GetPermissions<T extends MultiRecognizer,
                            P extends SmmaParams<T>,
                            C extends RecognizerSession<T, P, ?, C>>
    extends RecognizerSessionState<T, P, C> implements PermissionsFragment.PermissionsCallback {

  public GetPermissions(C recognitionSession, List<RecognizerDataProvider> dataProviders) {
    super(recognitionSession, dataProviders);
  }

  @Override
  public void abortAuthentication(ExitReason exitReason) {
    _logger.info("Aborted {}");
    exit(exitReason);
  }

  public boolean allGranted(int[] grantResults) {
    int granted = 0;
    for (int grantResult : grantResults) {
      granted += grantResult == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    // An empty array counts as all granted (0 == 0), so with no data providers the state passes
    // straight through.
    return granted == grantResults.length;
  }

  public int[] checkSelfPermission(Context context, String[] permissions) {
    int[] grantResult = new int[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      grantResult[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
    }

    return grantResult;
  }

  @Override
  public void entered() {
    String[] permissions = getPermissions();
    int[] currentPermissions = checkSelfPermission(_recognitionSession.getContext(), permissions);

    if (allGranted(currentPermissions)) {
      // The result handler is reused with the results already held; request code 0 is not read.
      onRequestPermissionsResult(0, permissions, currentPermissions);
    } else {
      // The session context must be a FragmentActivity here, or the cast throws.
      PermissionsFragment.requestPermissions((FragmentActivity)_recognitionSession.getContext(), permissions, this);
    }
  }

  public String getPermissionFromMode(int mode) {
    String permission;
    switch (mode) {
      case 1:
        permission = android.Manifest.permission.RECORD_AUDIO;
        break;
      case 2:
        permission = android.Manifest.permission.CAMERA;
        break;
      default:
        // Any mode other than 1 or 2 throws out of entered(). Two providers with the same mode add
        // the same permission twice.
        throw new IllegalArgumentException("Unknown mode " + mode);
    }
    return permission;
  }

  public String[] getPermissions() {
    ArrayList<String> permissions = new ArrayList<>();
    for (RecognizerDataProvider dataProvider : _dataProviders) {
      permissions.add(getPermissionFromMode(dataProvider.getMode()));
    }

    return permissions.toArray(new String[permissions.size()]);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // This check returns before the grant results are read when the state has already finished,
    // for example after an abort.
    if (_task.isCancelled() || _task.isCompleted() || _task.isFaulted()) {
      return;
    }

    if (allGranted(grantResults)) {
      exit(_lastExitReason);
    } else {
      exit(ExitReason.Perms);
    }
  }
}
