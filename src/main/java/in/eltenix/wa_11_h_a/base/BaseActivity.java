/*
 * Gives every subclassed activity a helper that formats a string resource with arguments and shows
 * the result as a short toast.
 */
package in.eltenix.wa_11_h_a.base;

import android.annotation.SuppressLint;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("ShowToast")
public abstract class BaseActivity extends AppCompatActivity {

    public final void showToast(@StringRes int messageId, Object... args) {
        Toast.makeText(this, getString(messageId, args), Toast.LENGTH_SHORT).show();
    }
}
