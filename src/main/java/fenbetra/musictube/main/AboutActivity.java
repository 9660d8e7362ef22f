/*
 * Shows the about screen: onCreate places an inflated about view into the activity's content
 * frame, wires its feedback row to AppUtils.sendFeedback, sets a fixed version string and appends
 * the support email from AppState to the help text. Selecting any options item closes the screen.
 * setupSlideMenu builds the drawer toggle that setHomeCaretType reads, so the caret setup depends
 * on that method having run first; otherwise its failure is swallowed.
 */
package fenbetra.musictube.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;

import unnamed.AppState;
import unnamed.AppUtils;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);

        View view = getLayoutInflater().inflate(R.layout.about, null);
        ((LinearLayout)view.findViewById(R.id.linear_layout_send_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sendFeedback();
            }
        });

        content.addView(view);

        setHomeCaretType();

        ((TextView)view.findViewById(R.id.text_view_version)).setText("1.0.0");
        // Looked up on the activity, not on the inflated view, so the search covers the about view
        // only because it was added to the content frame above.
        TextView textHelpInfo = (TextView)findViewById(R.id.text_view_help_info);
        // Appends rather than replaces, so the layout's existing help text stays in front of the
        // SupportEmail value.
        textHelpInfo.setText(textHelpInfo.getText() + AppState.getVersionInfo().SupportEmail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown, though nothing is added to it.
        return true;
    }

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    public void setupSlideMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                      /* host Activity */
                mDrawerLayout,             /* DrawerLayout object */
                R.drawable.ic_drawer,      /* nav drawer icon to replace 'Up' caret */
                0,                         /* "open drawer" description for accessibility */
                0                          /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    void setHomeCaretType(){
        // Any failure, such as no action bar or a drawer toggle not yet built by setupSlideMenu,
        // is caught and ignored so the screen still opens.
        try {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        } catch (Throwable ignored){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the home caret, finishes the activity.
        finish();
        return true;
    }
}
