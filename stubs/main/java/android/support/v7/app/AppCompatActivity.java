// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity whose layout
// inflater turns TextView, EditText and AutoCompleteTextView tags into the AppCompat widgets.
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so that every view inflated from now on goes through it. The
        // activity's getSystemService(LAYOUT_INFLATER_SERVICE) answers this same inflater, and
        // fragments and dialogs get clones of it, which keep the factory.
        LayoutInflater inflater = getLayoutInflater();
        if (inflater.getFactory() == null) {
            inflater.setFactory2(new AppCompatFactory());
        } else {
            Log.i("AppCompatActivity", "The layout inflater already has a factory: "
                    + "AppCompat widgets will not be used");
        }
        super.onCreate(savedInstanceState);
    }

    // Makes the AppCompat widgets; answers null for any other tag so the default applies.
    private static class AppCompatFactory implements LayoutInflater.Factory2 {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Only these three tags are mapped; the support library also maps others, such as
            // Button and ImageView.
            switch (name) {
                case "TextView":
                    return new AppCompatTextView(context, attrs);
                case "EditText":
                    return new AppCompatEditText(context, attrs);
                case "AutoCompleteTextView":
                    return new AppCompatAutoCompleteTextView(context, attrs);
                default:
                    return null;
            }
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
