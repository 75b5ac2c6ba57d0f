/*
 * Describes one station category. It is Serializable, so Java serialization can carry it, for
 * example as an Intent extra; cid defaults to -1 and every String field to an empty string.
 */
package world.radio.wireless.Model;

import java.io.Serializable;

public class Category implements Serializable {

    public int cid;
    public String category_name;
    public String category_image;


    /**
     * CategoryAdapter builds each row's image address from this field, not from category_image.
     */
    public String category_image2;
    public String radio_count;

    public Category()
    {
        cid = -1;
        category_name = "";
        category_image = "";
        category_image2 = "";
        radio_count = "";
    }

}
