package io.lanrara.endpoint.asset;

import java.io.File;
import java.io.IOException;

/**
 * Client of the asset service of the platform (file uploads).
 */
public interface AssetClientService {

    /**
     * Uploads the file and returns the URL it can be fetched from.
     */
    String uploadAsset(File file) throws IOException;
}
