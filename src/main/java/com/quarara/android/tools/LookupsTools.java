/*
 * Maps a display name to its lookup ID by a case-insensitive scan of a lookup list.
 */
package com.quarara.android.tools;

import com.quarara.android.beans.LookupsObj;

import java.util.ArrayList;

public class LookupsTools {

    /**
     * Returns the first matching ID, for example "sedan" matches value "Sedan"; null when name is
     * null or nothing matches. lookups must be non-null whenever name is.
     */
    public static String getIdByName(String name,
                                     ArrayList<LookupsObj> lookups) {
        String id = null;
        if(name != null) {
            LookupsObj lookupsObj;
            for (int j = 0; j < lookups.size(); j++) {
                lookupsObj = lookups.get(j);
                if (name.equalsIgnoreCase(lookupsObj.getLookupValue())) {
                    id = lookupsObj.getLookupID();
                    break;
                }
            }
        }
        return id;
    }


}
