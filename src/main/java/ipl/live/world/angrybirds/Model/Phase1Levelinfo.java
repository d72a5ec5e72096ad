/*
 * Reads the phase 1 level as a string from a private preferences file. The public editor is the
 * only write path, and nothing here writes through it.
 */
package ipl.live.world.angrybirds.Model;

import android.content.Context;
import android.content.SharedPreferences;

public class Phase1Levelinfo {
    private static final String PREF_NAME = "phse1_pref";
    private static final String Key_Level = "phse1";

    public SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private Context context;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public Phase1Levelinfo(Context context){
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        // One editor is kept per instance, and its changes persist only after apply or commit is
        // called on it.
        editor = pref.edit();

    }

    public final String getLevel(){
        // Returns "" when no level has been stored under the key.
        return pref.getString(Key_Level, "");
    }

}
