/*
 * Saves one Serializable object to a file and reads it back with Java object streams. Writing goes
 * to a .tmp sibling first and is moved into place only after the object is written in full. Every
 * error is logged, not thrown, so callers see only an unchanged file or a null result.
 */
package cn.obvomex.recycle.util;

import cn.obvomex.recycle.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    /**
     * obj and everything it references must be Serializable; otherwise a NotSerializableException
     * is logged and the existing file is left as it was.
     */
    public static void writeObject(Object obj, String fileName) {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File obj_file = new File(fileName);
            // The sibling path has .tmp appended, e.g. cache/result becomes cache/result.tmp; a
            // leftover of that name is overwritten.
            File tmp_file = new File(fileName + ".tmp");

            fileOutputStream = new FileOutputStream(tmp_file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(obj);
            // Closed here so all bytes reach the file before the rename; the close repeated in
            // finally is harmless on a closed stream.
            objectOutputStream.close();
            // The old file is replaced only once the new contents are written in full; if writing
            // fails, the previous contents stay.
            if (obj_file.exists()) {
                obj_file.delete();
            }
            tmp_file.renameTo(obj_file);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }
            // Closed on its own because the object stream is null if its constructor failed after
            // the file stream opened.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds a class that no longer matches;
     * callers cast the result to the type they wrote.
     */
    public static Object readObject(String fileName) {
        Object obj = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Reads only the first object in the file, the one writeObject stored.
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }
            // Closing the object stream already closed this one; the second close has no effect.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }
        }

        return obj;
    }

}
