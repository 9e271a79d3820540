// Stand-in for androidx.appcompat.app.AppCompatActivity: the project's activities need only what
// FragmentActivity (and android.app.Activity under it) gives them.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
