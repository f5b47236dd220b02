/*
 * Template for loaders that yield a Single: load asks the subclass whether the needed files are
 * stored and calls emitEmpty when they are not. It then always returns the Single from createTask,
 * whether or not the files were ready.
 */
package app.playback;

import com.melrizo.player.App;

import java.util.List;

import io.reactivex.Single;

public abstract class BaseLoader {

    public Single load() {
        if (!checkFilesReady()) {
            emitEmpty();
        }
        return createTask();
    }

    /**
     * Returns false as soon as one id has no file in any storage; an empty list gives true.
     */
    protected boolean filesExist(List<String> fileIds) {
        for (String fileId : fileIds) {
            if (App.getInstance().fileStorage.findFileInStorages(fileId) == null) {
                return false;
            }
        }
        return true;
    }

    protected abstract boolean checkFilesReady();

    protected abstract void emitEmpty();

    protected abstract Single createTask();
}
