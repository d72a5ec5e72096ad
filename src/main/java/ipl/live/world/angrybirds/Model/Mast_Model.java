/*
 * Plain holder for a date, two flag strings and a list of ad entries, filled by whoever parses a
 * response.
 */
package ipl.live.world.angrybirds.Model;

import java.util.ArrayList;
import java.util.List;

public class Mast_Model {

    public String inactive_all="",top="";

    public String Date = "";

    public List<Data> Data = new ArrayList<Data>();

    /**
     * Non-static inner class, so each entry can only be created through an existing Mast_Model
     * instance.
     */
    public class Data {
        public String ads_id;
        public String ads_code;
        public String ads_title;

    }
}
