/*
 * Describes one station by id, name, category, image and stream URL, all held as Strings. The
 * getters and setters read and write the same public fields that the adapters use directly, so
 * both routes see one value. It is Serializable, so Java serialization can pass a Radio between
 * components.
 */
package world.radio.wireless.Model;

import java.io.Serializable;

public class Radio implements Serializable {

    public String radio_id;
    public String radio_name;
    public String category_name;
    private int itemId;

    public String radio_image;
    public String radio_url;

    public Radio() {
        radio_id = "";
        radio_name = "";
        category_name = "";
        radio_image = "";
        radio_url = "";
    }

    /**
     * Every other field is set to an empty string, so a Radio known only by its id still gives
     * non-null text when bound.
     */
    public Radio(String radio_id) {
        this.radio_name = "";
        this.category_name = "";
        this.radio_image = "";
        this.radio_url = "";
        this.radio_id = radio_id;
    }

    /**
     * Stores each argument as given, null included, and applies no defaults, unlike the other two
     * constructors.
     */
    public Radio(String radio_id, String radio_name, String category_name, String radio_image, String radio_url) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.category_name = category_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public String getRadioId() {
        return radio_id;
    }

    public void setRadioId(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getRadioImage() {
        return radio_image;
    }

    public void setRadioImage(String radio_image) {
        this.radio_image = radio_image;
    }

    public String getRadioName() {
        return radio_name;
    }

    public void setRadioName(String radio_name) {
        this.radio_name = radio_name;
    }

    public String getRadioUrl() {
        return radio_url;
    }

    public void setRadioUrl(String radio_url) {
        this.radio_url = radio_url;
    }

}
