/*
 * Shows a list of about rows (app version and device id, SMMA version and expiration, loaded
 * models, legal, EULA) built from an EnrollParams that onCreateView creates before setupGui runs.
 * setupGui asks makeItems for one map per row and feeds them to a SimpleAdapter. The click
 * handlers map a row position back to its title through getLabel and compare that text to choose
 * an action. Tapping the legal or EULA row pushes that fragment onto the back stack. Long-pressing
 * the app row offers to copy the version info, and long-pressing the models row offers a crash
 * test.
 */
package com.veldenia.settings;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.util.DeviceIdHelper;
import com.veldenia.util.ResourceHelper;
import com.veldenia.vvutils.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.apache.commons.lang3.StringUtils;

public class AboutFragment extends ListFragment implements
    AdapterView.OnItemLongClickListener {
    /**
     * Set in onCreateView before setupGui, because getSmmaInfo and getModelNames read it while the
     * rows are built.
     */
    public EnrollParams _params;
    public SimpleDateFormat _formatter = new SimpleDateFormat(
            "dd-MMM-yyyy HH:mm:ss z");
    /**
     * Row maps in display order; getLabel indexes this list by adapter position, so it must be the
     * same list the adapter was given.
     */
    public List<Map<String, ?>> _items;

    /**
     * Replaces the activity's content view with the fragment, tagged by its simple class name;
     * pressing back reverses the transaction and restores the previous fragment.
     */
    public static void addToBackStack(FragmentActivity activity, Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, fragment,
                fragment.getClass().getSimpleName());

        // Add the transaction to the back stack so the user can navigate back
        ft.addToBackStack((String) null);
        ft.commit();
    }

    public void copyAboutInfo() {
        ClipboardManager clipboard = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name),
                getAboutInfo(getActivity()));
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Fills app_version_info with the version name, the version code and the device id, in that
     * order; a NameNotFoundException for the app's own package is rethrown unchecked.
     */
    public String getAboutInfo(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            String versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            String deviceId = DeviceIdHelper.getDeviceId(getActivity());
            return String.format(getString(R.string.app_version_info),
                    versionName, versionCode, deviceId);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves the "id" entry that makeItem stored into the localized title, which the click
     * handlers compare against known titles.
     */
    public String getLabel(int position) {
        Map<String, ?> item = _items.get(position);
        return getString(((Integer) item.get("id")).intValue());
    }

    /**
     * Pairs model types with versions by index, so types {"a","b"} and versions {"1","2"} give "a:
     * 1" and "b: 2"; makeItems joins these with newlines.
     */
    public String[] getModelNames() {
        MultiRecognizer mr = _params.makeRecognizer();
        String[] types = mr.getLoadedModelTypes();
        String[] versions = mr.getLoadedModelVersions();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i] + ": " + versions[i];
        }
        return names;
    }

    /**
     * An expiration of 0 shows the never string; any other value is formatted by _formatter as
     * epoch milliseconds.
     */
    public String getSmmaInfo() {
        long expireDate = _params.getSmmaExpiration();
        String expire = expireDate == 0
                ? getString(R.string.smma_expiration_never)
                : _formatter.format(expireDate);
        String info = String.format(getString(R.string.smma_version_info),
                _params.getSmmaVersion(), expire);
        return info;
    }

    /**
     * Each row map has three keys: "id" holds the title resource, from[0] the title text shown in
     * text1 and from[1] the value shown in text2.
     */
    public Map makeItem(String[] from, int id, String value) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", id);
        m.put(from[0], getString(id));
        m.put(from[1], value);
        return m;
    }

    /**
     * Five rows in a fixed order; the legal and EULA rows have empty values and serve only as
     * click targets.
     */
    public List<Map<String, ?>> makeItems(Context context, String[] from) {
        List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
        items.add(makeItem(from, R.string.app_name, getAboutInfo(context)));
        items.add(makeItem(from, R.string.pref_smma_title, getSmmaInfo()));
        items.add(makeItem(from, R.string.pref_models_title,
                StringUtils.join(getModelNames(), "\n")));

        items.add(makeItem(from, R.string.pref_legal_title, ""));
        items.add(makeItem(from, R.string.eula_title, ""));
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        _params = new EnrollParams(getActivity());
        setupGui(view);

        return view;
    }

    /**
     * Returns true for every row, which marks the long press as consumed even on rows with no
     * action.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        String label = getLabel(position);
        if (label.equals(getString(R.string.app_name))) {
            promptToCopyAboutInfo();
        } else if (label.equals(getString(R.string.pref_models_title))) {
            promptToCrashTest();
        }
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String label = getLabel(position);
        if (label.equals(getString(R.string.pref_legal_title))) {
            LegalFragment updateFragment = new LegalFragment();
            addToBackStack(getActivity(), updateFragment);
        } else if (label.equals(getString(R.string.eula_title))) {
            EulaFragment f = new EulaFragment();
            addToBackStack(getActivity(), f);
        }

    }

    /**
     * Copies only on the positive button; the negative button has no listener and just dismisses
     * the dialog.
     */
    public void promptToCopyAboutInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.pref_about_copy_prompt)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyAboutInfo();
                    }
                }).setNegativeButton(android.R.string.no, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirming throws an uncaught RuntimeException from the dialog's click handler, which
     * crashes the app; cancel only dismisses.
     */
    public void promptToCrashTest() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.crash_test_title)
                .setMessage(R.string.crash_test_msg)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                throw new RuntimeException("crash test");
                            }
                        })
                .show();
    }

    /**
     * Uses the resource entry names of text1 and text2 as map keys, so the adapter's from keys
     * match those makeItem writes.
     */
    public void setupGui(View view) {
        int[] to = new int[] { android.R.id.text1, android.R.id.text2 };
        String[] from = ResourceHelper.getResourceEntryName(getResources(), to);

        _items = makeItems(getActivity(), from);

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), _items,
                R.layout.simple_list_item, from, to);
        setListAdapter(adapter);

        ListView lstView = (ListView) view.findViewById(android.R.id.list);
        // The long-click listener goes directly on the ListView, since ListFragment routes only
        // plain clicks to onListItemClick.
        lstView.setOnItemLongClickListener(this);
    }
}
