/*
 * Shows a fullscreen loading screen while the singleton SoundsManager loads the sounds, with this
 * activity passed as both the context and the listener. Progress text from the loader is shown in
 * the info text view. When loading finishes, the Piano activity is started.
 */
package appzone.realpiano.Piano.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import appzone.realpiano.R;

public class SplashActivity extends Activity implements SoundsManager.LoadSoundsListener {
    private TextView infoTextView;

    private void initPiano() {
        SoundsManager.getInstance().loadSounds(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_ad_loader);

        // This must be assigned before initPiano runs, because progress callbacks write to this
        // view.
        infoTextView = (TextView) findViewById(R.id.info_text);

        initPiano();
    }

    @Override
    public void onFinishLoading() {
        // The splash activity does not call finish here, so it stays on the back stack under
        // Piano.
        startActivity(new Intent(getBaseContext(), Piano.class));
    }

    @Override
    public void onLoadProgress(String text) {
        infoTextView.setText(text);
    }
}
