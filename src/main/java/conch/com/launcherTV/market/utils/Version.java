package conch.com.launcherTV.market.utils;

/**
 * The desktop entry of an update XML as UpdateInfoXMLSax reads it; stest holds its state text.
 */
public class Version {
    private String code;
    private String name;
    private String url;
    private String description;
    private String stest;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStest(String stest) {
        this.stest = stest;
    }

    public String getStest() {
        return stest;
    }
}
