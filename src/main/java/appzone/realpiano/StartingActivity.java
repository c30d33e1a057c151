package appzone.realpiano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import appzone.realpiano.Piano.Activity.SplashActivity;

/**
 * The app's start screen: its Start button opens SplashActivity, which loads the sounds and then
 * opens the piano.
 */
public class StartingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button startButton = new Button(this);
        startButton.setText(R.string.start);
        startButton.setOnClickListener(v -> startActivity(new Intent(this, SplashActivity.class)));
        setContentView(startButton);
    }
}
