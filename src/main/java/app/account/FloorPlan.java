package app.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloorPlan implements Serializable {

    @mc.b_2("id")
    private String id;

    /**
     * tables starts as an empty map, so a new plan never has it null.
     */
    @mc.b_2("tables")
    public Map<String, ArrayList<String>> tables = new HashMap<String, ArrayList<String>>();


}
