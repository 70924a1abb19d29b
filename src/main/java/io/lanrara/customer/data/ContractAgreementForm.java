/*
 * Serializable form that maps each agreement alias to an agreed or declined flag. Lombok generates
 * accessors, equals, hashCode, toString and both constructors.
 */
package io.lanrara.customer.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ContractAgreementForm implements Serializable {
    protected Map<String, Boolean> agrees = new HashMap<>();

    public ContractAgreementForm withAgrees(Map<String, Boolean> agrees) {
        this.agrees = agrees;
        return this;
    }

    /**
     * Puts into whatever map is current, so a repeated alias overwrites its earlier flag; after
     * withAgrees the put lands in the caller's own map, since the reference is kept.
     */
    public ContractAgreementForm addAgree(String alias, Boolean agree) {
        this.agrees.put(alias, agree);
        return this;
    }
}
