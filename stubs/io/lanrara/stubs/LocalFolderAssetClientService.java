// Stand-in for the platform's ASSET service (file uploads), which this customer service reaches remotely.
// An upload is copied into a local folder, setting platform.stub.asset.upload-dir (default <java.io.tmpdir>/lanrara-assets),
// and its URL is returned: platform.stub.asset.base-url + "/" + file name when that setting is given, else the file: URL of the copy.
package io.lanrara.stubs;

import io.lanrara.endpoint.asset.AssetClientService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LocalFolderAssetClientService implements AssetClientService {

    private static final Logger log = LoggerFactory.getLogger(LocalFolderAssetClientService.class);

    private final Path uploadDir;
    private final String baseUrl;

    public LocalFolderAssetClientService(@Value("${platform.stub.asset.upload-dir:${java.io.tmpdir}/lanrara-assets}") String uploadDir,
                                         @Value("${platform.stub.asset.base-url:}") String baseUrl) {
        this.uploadDir = Paths.get(uploadDir).toAbsolutePath().normalize();
        this.baseUrl = StringUtils.removeEnd(StringUtils.trimToEmpty(baseUrl), "/");
    }

    @Override
    public String uploadAsset(File file) throws IOException {
        Files.createDirectories(this.uploadDir);
        Path target = this.uploadDir.resolve(file.getName());
        Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        String url = this.baseUrl.isEmpty() ? target.toUri().toString() : this.baseUrl + "/" + file.getName();
        log.info("stub asset service: {} stored as {}", file.getName(), url);
        return url;
    }
}
