package unnamed;

import java.io.Serializable;

public class AlarmSound implements Serializable {

    /**
     * id is -1 until set. name and uri start as null.
     */
    public int id = -1;
    public String name;
    public String uri;

    public AlarmSound() {

    }

}
