/*
 * Shows a page bundled in the app's assets in a WebView, with the file name passed in the fragment
 * arguments under the key file_name.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.velvatra.rodali.R;

public class WebPageFragment extends Fragment {

    WebView webView;
	public WebPageFragment(){

    }
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create the host view and its content.
        View myView = inflater.inflate(R.layout.web_frame, container, false);
        
        // Find the WebView and load a page into it.
        webView = myView.findViewById(R.id.site_container);
        Bundle args = getArguments();
        String fileName = args.getString("file_name");

       webView.loadUrl("file:///android_asset/"+fileName);

        return myView;
    }   

}
