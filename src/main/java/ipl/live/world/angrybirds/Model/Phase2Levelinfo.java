/*
 * Reads the phase 2 level as a string from its own private preferences file. The public editor is
 * the only write path, and nothing here writes through it.
 */
package ipl.live.world.angrybirds.Model;

import android.content.Context;
import android.content.SharedPreferences;

public class Phase2Levelinfo {
    private static final String PREF_NAME = "phse2_pref";
    private static final String Key_Level = "phse2";

    public SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private Context context;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public Phase2Levelinfo(Context context){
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
