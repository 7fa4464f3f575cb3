/*
 * Builds the about screen by putting the installed app's version name in front of the text the
 * layout already gives the second text view; if the package lookup fails, that text is left as it
 * was.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;

public class AboutAppFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_app, container, false);

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView textView= view.findViewById(R.id.textview2);
            // The version name is joined to the layout's text with no separator, so any spacing
            // has to come from the layout string itself.
            textView.setText(pInfo.versionName+textView.getText());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return view;
    }
}
