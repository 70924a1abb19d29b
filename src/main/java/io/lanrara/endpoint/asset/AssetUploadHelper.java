package io.lanrara.endpoint.asset;

import io.lanrara.common.configuration.ApplicationContextHolder;

import java.io.File;
import java.io.IOException;

/**
 * Static access to the {@link AssetClientService} bean.
 */
public class AssetUploadHelper {

    /**
     * The bean is fetched from the context on every call and is not kept in a field.
     */
    private static AssetClientService getAssetClientService() {
        return ApplicationContextHolder.getBean(AssetClientService.class);
    }

    /**
     * Uploads the file to the asset service and returns its URL.
     */
    public static String uploadAsset(File file) throws IOException {
        // A null path, a missing path or a directory is rejected here before the service is
        // called.
        if (file == null || !file.isFile()) {
            throw new IOException("No file to upload: " + file);
        }
        return getAssetClientService().uploadAsset(file);
    }
}
