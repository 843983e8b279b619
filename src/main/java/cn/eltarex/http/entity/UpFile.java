package cn.eltarex.http.entity;

import java.io.File;

/**
 * A file to upload: the form field name, the file name sent, and the file.
 */
public class UpFile {
    private final String name;
    private final String fileName;
    private final File file;

    public UpFile(String name, String fileName, File file) {
        // name is the form field, while fileName is what the part declares and what picks its
        // content type.
        this.name = name;
        this.fileName = fileName;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

}
