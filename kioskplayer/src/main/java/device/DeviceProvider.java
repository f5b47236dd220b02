/*
 * Keeps the current device in memory and hands each new one to file storage.
 */
package device;

import app.playback.FileStorage;

import com.melrizo.player.vo.Device;

public class DeviceProvider {

    private final FileStorage fileStorage;
    private Device device;

    public DeviceProvider(FileStorage fileStorage) {
        this.fileStorage = fileStorage;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * getDevice gives null until the first call here; every call, even with the same object, runs
     * updateStorage again.
     */
    public void setDevice(Device device) {
        this.device = device;
        fileStorage.updateStorage(device);
    }
}
