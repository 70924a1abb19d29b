// Stand-in for the platform's TENANT service (tenant contracts / terms), which this customer service reaches remotely.
// The contracts are read once from a JSON file: setting platform.stub.tenant.contracts-file
// (default classpath:stub/contracts.json, shipped in src/main/resources/stub/contracts.json).
package io.lanrara.stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.tenant.TenantClientService;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;
import io.lanrara.tenant.service.type.ContractType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class FileTenantClientService implements TenantClientService {

    private static final Logger log = LoggerFactory.getLogger(FileTenantClientService.class);

    /** One contract as written in the file; contractType is the type key (SERVICE, PRIVACY, MARKETING). */
    public static class ContractRow {
        public Long id;
        public String tenantAlias;
        public String alias;
        public String title;
        public String content;
        public Boolean required;
        public String contractType;
        public String taxonomy;
    }

    private final List<ContractDTO> contracts;

    public FileTenantClientService(@Value("${platform.stub.tenant.contracts-file:classpath:stub/contracts.json}") Resource contractsFile) {
        this.contracts = read(contractsFile);
        log.info("stub tenant service: {} contracts read from {}", this.contracts.size(), contractsFile);
    }

    private static List<ContractDTO> read(Resource file) {
        if (!file.exists()) {
            throw new IllegalStateException("contracts file not found: " + file);
        }
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try (InputStream in = file.getInputStream()) {
            List<ContractRow> rows = mapper.readValue(in, new TypeReference<List<ContractRow>>() {});
            List<ContractDTO> list = new ArrayList<>();
            long nextId = 1;
            for (ContractRow row : rows) {
                if (StringUtils.isBlank(row.alias)) {
                    throw new IllegalStateException("contract without alias in " + file);
                }
                ContractType type = ContractType.from(row.contractType);
                if (row.contractType != null && type == null) {
                    throw new IllegalStateException("unknown contractType " + row.contractType + " in " + file);
                }
                list.add(new ContractDTO()
                        .withId(row.id != null ? row.id : nextId)
                        .withTenantAlias(StringUtils.trimToNull(row.tenantAlias))
                        .withAlias(row.alias)
                        .withTitle(row.title)
                        .withContent(row.content)
                        .withRequired(Boolean.TRUE.equals(row.required))
                        .withContractType(type)
                        .withTaxonomy(row.taxonomy));
                nextId++;
            }
            return List.copyOf(list);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read contracts file " + file, e);
        }
    }

    /** A contract without tenant applies to every tenant. */
    private static boolean appliesTo(ContractDTO contract, String tenantAlias) {
        return contract.getTenantAlias() == null || contract.getTenantAlias().equals(tenantAlias);
    }

    @Override
    public ResponseListWrapper<ContractDTO, ContractSearchForm> searchContracts(ContractSearchForm searchForm) {
        ResponseListWrapper<ContractDTO, ContractSearchForm> result = new ResponseListWrapper<>(searchForm);
        int count = 0;
        for (ContractDTO contract : this.contracts) {
            if (!appliesTo(contract, searchForm.getTenantAlias())) {
                continue;
            }
            if (searchForm.getContractType() != null && !Objects.equals(searchForm.getContractType(), contract.getContractType())) {
                continue;
            }
            if (StringUtils.isNotEmpty(searchForm.getTaxonomy()) && !searchForm.getTaxonomy().equals(contract.getTaxonomy())) {
                continue;
            }
            result.addListItem(contract);
            count++;
        }
        result.setTotalCount(count);
        result.setTotalPage(1);
        return result;
    }

    @Override
    public ResponseWrapper<ContractDTO> findContractByAlias(String tenantAlias, String alias) {
        // a contract of the tenant itself wins over a shared one with the same alias
        Optional<ContractDTO> found = this.contracts.stream()
                .filter(c -> c.getAlias().equals(alias) && c.getTenantAlias() != null && c.getTenantAlias().equals(tenantAlias))
                .findFirst();
        if (found.isEmpty()) {
            found = this.contracts.stream().filter(c -> c.getAlias().equals(alias) && c.getTenantAlias() == null).findFirst();
        }
        return ResponseHelper.result(found.orElse(null)).getBody();
    }
}
