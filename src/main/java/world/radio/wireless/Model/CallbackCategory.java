/*
 * Holds a category-list response: status text, the categories and a count, which start as an empty
 * string, an empty list and -1 until something sets them.
 */
package world.radio.wireless.Model;

import java.util.ArrayList;
import java.util.List;

public class CallbackCategory {

    public String status;
    public List<Category> categories;
    public int count;

    public CallbackCategory() {
        status = "";
        categories = new ArrayList<>();
        count = -1;
    }

}
