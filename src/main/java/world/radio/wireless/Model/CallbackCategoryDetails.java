/*
 * Holds one category's page of stations: the Category, its Radio posts, and count, count_total,
 * pages and status. The numbers start at -1, the category at null and the posts as an empty list.
 */
package world.radio.wireless.Model;

import java.util.ArrayList;
import java.util.List;

public class CallbackCategoryDetails {

    public int count;
    public int count_total;
    public String status;
    public int pages;
    public Category category;
    public List<Radio> posts;

    public CallbackCategoryDetails() {
        count = -1;
        count_total = -1;
        status = "";
        pages = -1;
        category = null;
        posts = new ArrayList<>();
    }

}
