package quatatra.com.easyaccountingapp.Class;

/**
 * One meter reader from collector_tb: its id and name.
 */
public class CollectorInfo {
    public String id,name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
