/*
 * File-upload contract for chained builders. Files are attached under a field name from a File, a
 * path, a list or UpFile entries, and can be removed by name. A progress listener can be set, and
 * each call returns the builder type P.
 */
package cn.eltarex.http.param;

import cn.eltarex.http.entity.UpFile;
import cn.eltarex.http.listener.OnProgressListener;

import java.io.File;
import java.util.List;

public interface IFile<P> {

    P addFile(String name, File file);

    P addFile(String name, String fileName, File file);

    P addFile(String name, String fileName, String filePath);

    P addFile(String key, String filePath);

    P addFile(String key, List<File> files);

    P addFile(List<UpFile> upFileList);

    P add(String key, File value);

    P removeFile(String name);

    P setProgressCallback(OnProgressListener callback);

}
