// Stand-in for the host platform, written from this project's calls.
package wt.pds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wt.fc.Persistable;
import wt.util.WTException;

/** Makes a deep copy of a persistable (through serialization). */
public class PersistenceCloner {

    private final Persistable source;

    public PersistenceCloner(Persistable source) {
        this.source = source;
    }

    public Persistable getClone() throws WTException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (Persistable) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new WTException(e);
        }
    }
}
