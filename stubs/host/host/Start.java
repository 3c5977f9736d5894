// The start: the backend replacement on loopback and the app launched under Robolectric.
package host;

import android.app.Activity;
import android.content.Intent;

import com.zennevel.customer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The start: runs the backend replacement on loopback and launches the app's launcher screen
 * under Robolectric as a phone would, printing each screen it reaches with the texts it shows.
 * Run it with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        System.out.println("backend: " + Backend.start());
        Host.install();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int shown = 0; screen != null && shown < 10; shown++) {
            Host.waitFor(() -> false, 3000);
            System.out.println("screen " + screen.getClass().getSimpleName() + ": " + Host.texts(screen));
            Intent next = Host.nextScreen(5000);
            screen = next == null || next.getComponent() == null ? null : Host.open(next);
        }
    }
}
