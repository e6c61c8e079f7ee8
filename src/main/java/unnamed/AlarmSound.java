package unnamed;

import java.io.Serializable;

public class AlarmSound implements Serializable {

    /**
     * id is -1 until set. packageName and className start as null.
     */
    public int id = -1;
    public String packageName;
    public String className;

    public AlarmSound() {

    }

}
