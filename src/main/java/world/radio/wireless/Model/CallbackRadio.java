/*
 * Holds a page of Radio posts with count, count_total, pages and status. These start at -1, an
 * empty string and an empty list until set.
 */
package world.radio.wireless.Model;

import java.util.ArrayList;
import java.util.List;

public class CallbackRadio {

    public int count;
    public int count_total;
    public String status;
    public int pages;
    public List<Radio> posts;

    public CallbackRadio() {
        count = -1;
        count_total = -1;
        status = "";
        pages = -1;
        posts = new ArrayList<>();
    }

}
