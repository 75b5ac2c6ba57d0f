/*
 * Describes one entry in the more-apps lists: package name, app name, logo and link. No
 * constructor sets defaults, so each field is null until assigned. The adapters show getAppName as
 * the title and load getLogo as an image address.
 */
package world.radio.wireless.Model;

public class RadioModel {

    public String package_name;
    public String app_name;
    public String logo;
    public String app_link;

    public String getAppLink() {
        return app_link;
    }

    public void setAppLink(String app_link) {
        this.app_link = app_link;
    }

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

}
