/*
 * Defines the stored customer: a JPA entity held in the second-level cache and indexed by
 * Hibernate Search. Its child collections are the password history, addresses, phones, role links,
 * name-keyed attributes, contract agreements and personal codes; each cascades all operations and
 * removes orphans, so callers change them by editing this object's collections. The static
 * register method builds a new customer from a CustomerCreateForm, using the same add methods that
 * keep phone and address default flags consistent, and looks up roles and contracts through helper
 * classes. Last login, failed login count, current password, last password change and the
 * permission list are transient values filled on first read, either from helpers or from loaded
 * collections, and reused afterwards. Changing the password appends a history row after checking
 * it against recent ones, then clears the cached password values so the next read fetches them
 * again.
 */
package io.lanrara.customer.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.event.EntityEventListener;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Unique;
import io.lanrara.common.jpa.domain.comparator.HistoricalComparator;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.jpa.domain.embedded.Phone;
import io.lanrara.common.jpa.domain.template.AssetMapping;
import io.lanrara.common.jpa.domain.template.EssentialUUIDEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.FromDevice;
import io.lanrara.common.jpa.domain.template.Hidden;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.type.PhoneType;
import io.lanrara.common.security.service.PasswordHelper;
import io.lanrara.common.security.service.exception.UserAuthenticationException;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.data.GenderTypeValueBridge;
import io.lanrara.customer.security.service.CustomerSecurityHelper;
import io.lanrara.customer.service.CustomerServiceHelper;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.endpoint.tenant.TenantClientHelper;
import io.lanrara.tenant.data.ContractDTO;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.MapKey;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;
import org.hibernate.search.engine.backend.types.ObjectStructure;
import org.hibernate.search.engine.backend.types.Searchable;
import org.hibernate.search.engine.backend.types.Sortable;
import org.hibernate.search.mapper.pojo.bridge.mapping.annotation.ValueBridgeRef;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.GenericField;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.IndexedEmbedded;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.IndexingDependency;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.KeywordField;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.ObjectPath;
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.PropertyValue;

/**
 * 고객 정보에 대한 도메인을 정의한다.
 */
@Entity
@Table(name = "T_CUSTOMER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
@Indexed(index = "customer")
@EntityListeners({EntityEventListener.class})
@Description(name = "회원", comment = "회원")
public class Customer implements EssentialUUIDEntity<Customer>, SoftDelete<Customer>, SiteAware<Customer>,
        AssetMapping<Customer>, Hidden<Customer>, ExternalId<Customer>, FromDevice<Customer> {
    private static final long serialVersionUID = -7230271335269310479L;

    /**
     * 아이디, PK, UUID
     */
    @Id
    @IdGenerator
    protected String id;

    /**
     * 로그인 아이디
     */
    @Column(name = "LOGIN_NAME", unique = true)
    @IndexField
    @Unique()
    @GenericField(searchable = Searchable.YES, sortable = Sortable.YES)
    @Description(name = "로그인 ID", comment = "로그인 ID")
    protected String loginName;

    /**
     * 이메일 주소
     */
    @Column(name = "EMAIL_ADDRESS")
    @IndexField
    @GenericField(searchable = Searchable.YES, sortable = Sortable.YES)
    @Description(name = "이메일주소", comment = "관리자 이메일주소")
    protected String emailAddress;

    /**
     * 휴면 여부
     */
    @Column(name = "IS_DORMANT")
    @GenericField(sortable = Sortable.NO)
    @IndexField
    @Description(name = "휴면 여부", comment = "휴면 여부. 휴면 처리는 배치를 통해 이뤄지며, DormantCustomerProcessJob 을 참고")
    protected Boolean dormant;

    /**
     * 휴면 날짜
     */
    @Column(name = "DATE_DORMANT")
    @IndexField
    @Description(name = "휴면 날짜", comment = "휴면이 처리된 날짜 또는 휴면 해제된 날짜")
    protected LocalDateTime dormantAt;

    /**
     * 회원 생년월일
     */
    @Column(name = "BIRTH_DAY")
    @GenericField(searchable = Searchable.YES, sortable = Sortable.NO)
    @IndexField
    @Description(name = "생년월일", comment = "생년월일")
    protected String birthDay;

    /**
     * 성별
     */
    @Column(name = "GENDER")
    @IndexField
    @KeywordField(valueBridge = @ValueBridgeRef(type = GenderTypeValueBridge.class))
    @Description(name = "성별", comment = "성별. 남성, 여성, 불명으로 되어 있다.")
    protected GenderType gender;

    /**
     * 비밀번호 변경 이력
     */
    @OneToMany(targetEntity = CustomerPassword.class,
            mappedBy = "customer",
            cascade = CascadeType.ALL,
            orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
    @BatchSize(size = 20)
    @OrderBy("id DESC")
    @Description(name = "비밀번호 이력", comment = "비밀번호 변경 이력")
    protected List<CustomerPassword> passwords = new ArrayList<>();

    /**
     * 주소
     */
    @OneToMany(mappedBy = "customer",
            targetEntity = CustomerAddress.class,
            cascade = CascadeType.ALL,
            orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @Description(name = "주소", comment = "주소")
    protected Set<CustomerAddress> customerAddresses = new HashSet<>();

    /**
     * 전화
     */
    @OneToMany(mappedBy = "customer",
               targetEntity = CustomerPhone.class,
               cascade = CascadeType.ALL,
               orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @IndexedEmbedded(structure = ObjectStructure.NESTED)
    @Description(name = "전화번호", comment = "전화번호")
    protected Set<CustomerPhone> customerPhones = new HashSet<>();

    /**
     * 고객에게 부여한 역할
     */
    @OneToMany(targetEntity = CustomerRoleXref.class,
            mappedBy = "customer",
            cascade = CascadeType.ALL,
            orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @SortComparator(HistoricalComparator.class)
    @BatchSize(size = 20)
    @IndexedEmbedded(structure = ObjectStructure.NESTED)
    @Description(name = "권한 매핑 정보", comment = "고객이 소유한 권한에 대한 매핑 정보")
    protected List<CustomerRoleXref> roles = new LinkedList<>();

    /**
     * 회원가입시 추가 정보 (이름을 키로 한다)
     */
    @OneToMany(targetEntity = CustomerAttribute.class,
            mappedBy = "customer",
            cascade = CascadeType.ALL,
            orphanRemoval = true,
            fetch = FetchType.EAGER)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @BatchSize(size = 20)
    @MapKey(name = "name")
    @IndexedEmbedded(structure = ObjectStructure.NESTED)
    @Description(name = "추가 속성", comment = "추가 속성 정보")
    protected Map<String, CustomerAttribute> customerAttributes = new HashMap<>();

    /**
     * 약관 동의 내역
     */
    @OneToMany(targetEntity = CustomerContract.class,
            mappedBy = "customer",
            cascade = CascadeType.ALL,
            orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @SortComparator(HistoricalComparator.class)
    @BatchSize(size = 20)
    @Description(name = "약관 동의", comment = "약관 동의 정보")
    protected List<CustomerContract> customerContracts = new ArrayList<>();

    /**
     * 고객 인증 데이터를 관리한다.
     */
    @OneToMany(targetEntity = CustomerPersonalCode.class,
            mappedBy = "customer",
            cascade = CascadeType.ALL,
            orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "customer-entity")
    @BatchSize(size = 20)
    @Description(name = "CI/DI",
            comment = "본인인증 사용시 CI/DI 를 저장 관리한다. 중복 가입 방지 처리를 위한 용도로 사용되며, 본인인증을 사용하지 않을 경우 데이터를 적재하지 않는다.")
    protected List<CustomerPersonalCode> customerPersonalCodes = new ArrayList<>();

    /**
     * 이름
     */
    @Embedded
    @IndexedEmbedded
    @Description(name = "이름", comment = "이름")
    protected Name name;

    /**
     * 최근 로그인 일자
     */
    @Transient
    protected LocalDateTime lastLoggedIn;

    /**
     * 최종 비밀번호 변경 일자
     */
    @Transient
    protected LocalDateTime lastPasswordModifiedAt;

    /**
     * 연속 로그인 실패 횟수
     */
    @Transient
    protected Integer failedLoginCount;

    /**
     * 역할
     */
    @Transient
    protected List<String> userPermissions;

    /**
     * 전화번호
     */
    @Column(name = "PHONE_NUMBER")
    @IndexField
    @GenericField(searchable = Searchable.YES, sortable = Sortable.NO)
    protected String phoneNumber;

    /**
     * 기본 생성자
     */
    protected Customer() {
    }

    /**
     * 최종 비밀번호 변경 일시를 취득한다
     *
     * @return LocalDateTime 최종 비밀번호 변경 일시
     */
    @GenericField(name = "lastPasswordModifiedAt")
    @IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "passwords")))
    public LocalDateTime getLastPasswordModifiedAt() {
        // The result is cached in a transient field. It is the creation time of the row returned
        // by getCustomerPassword, so it follows the helper lookup, not the passwords list. When no
        // password exists the result stays null and the lookup repeats on every call.
        // modifyCustomerPassword resets this cache, and the index value is rebuilt whenever
        // passwords changes.
        if (this.lastPasswordModifiedAt == null) {
            CustomerPassword customerPassword = this.getCustomerPassword();
            this.lastPasswordModifiedAt = customerPassword == null ? null : customerPassword.getCreatedAt();
        }
        return this.lastPasswordModifiedAt;
    }

    /**
     * 최근 로그인한 일자를 취득한다.
     *
     * @return LocalDateTime 최근 로그인 일자
     */
    public LocalDateTime getLastLoggedIn() {
        // Fetched once per instance through CustomerServiceHelper, using this entity's id. A null
        // answer is not cached, so the helper is asked again on the next call. Nothing in this
        // class clears a non-null cached value.
        if (this.lastLoggedIn == null) {
            this.lastLoggedIn = CustomerServiceHelper.getLastLoggedIn(getId());
        }
        return this.lastLoggedIn;
    }

    /**
     * 최근 로그인 실패 횟수를 취득한다.
     *
     * @return Integer 최근 로그인 실패 횟수
     */
    public Integer getFailedLoginCount() {
        // Same lazy pattern as getLastLoggedIn: the helper is called by id until it returns a
        // non-null count, and that count is then reused for the life of this instance.
        if (this.failedLoginCount == null) {
            this.failedLoginCount = CustomerServiceHelper.getLatestFailedCount(getId());
        }
        return this.failedLoginCount;
    }

    /**
     * 기본 전화번호를 지정한다.
     */
    private void setDefaultPhoneNumber() {
        // Copies the number of the phone flagged as default into the phoneNumber column. If there
        // are no phones, or none is flagged, the column keeps whatever it held before. If several
        // were flagged, the last one met in the HashSet's iteration order would win, so the result
        // depends on the flags being kept unique.
        if (CollectionUtils.isEmpty(this.customerPhones)) {
            return;
        }
        for (CustomerPhone phone : this.customerPhones) {
            if (phone.isDefaultPhone()) {
                this.phoneNumber = phone.getPhoneNumber();
            }
        }
    }

    // fullName, firstName and lastName are index-only fields derived from the embedded Name. Each
    // getter returns null when name is null, and each is re-indexed whenever name changes.
    @GenericField(name = "fullName")
    @IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "name")))
    public String getFullName() {
        return this.name == null ? null : this.name.getFullName();
    }

    @GenericField(name = "firstName")
    @IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "name")))
    public String getFirstName() {
        return this.name == null ? null : this.name.getFirstName();
    }

    @GenericField(name = "lastName")
    @IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "name")))
    public String getLastName() {
        return this.name == null ? null : this.name.getLastName();
    }


    /**
     * 고객 전화번호를 추가한다.
     *
     * @param countryCode  국가번호
     * @param phoneNumber  전화번호
     * @param defaultPhone 기본 연락처
     */
    public void addCustomerMobilePhone(String countryCode, String phoneNumber, boolean defaultPhone) {
        // Wraps the values in a MOBILE Phone, built the same way as buildCustomerPhone. Duplicate
        // and default handling is left to addCustomerPhone.
        Phone phone = Phone.builder()
                .phoneType(PhoneType.MOBILE)
                .countryCode(countryCode)
                .phoneNumber(phoneNumber)
                .build();
        this.addCustomerPhone(phone, defaultPhone);
    }

    /**
     * 고객 전화번호를 추가한다.
     *
     * @param phone        전화번호
     * @param defaultPhone 기본 연락처
     */
    public void addCustomerPhone(Phone phone, boolean defaultPhone) {
        // A single pass does two jobs. It marks a phone equal to the new one (by Phone.equals) as
        // a duplicate and promotes it to default if asked. When defaultPhone is true, it also
        // demotes every other default. Example: with P1 (default) and P2, adding P2 as default
        // clears P1, flags P2, adds nothing and sets phoneNumber to P2's number. Adding a new P3
        // with defaultPhone false changes no flags and appends P3 as non-default.
        boolean duplicated = false;
        for (CustomerPhone customerPhone : CollectionUtils.emptyIfNull(this.getCustomerPhones())) {
            if (customerPhone.getPhone().equals(phone)) {
                duplicated = true;
                if (defaultPhone) {
                    customerPhone.setDefaultPhone(true);
                }
                continue;
            }
            if (defaultPhone && customerPhone.isDefaultPhone()) {
                customerPhone.setDefaultPhone(false);
            }
        }
        // Only a phone not already present gets a new CustomerPhone row. The owner is set on the
        // child because the collection is mapped by customer.
        if (!duplicated) {
            CustomerPhone customerPhone = new CustomerPhone();
            customerPhone.setCustomer(this);
            customerPhone.setPhone(phone);
            customerPhone.setDefaultPhone(defaultPhone);
            this.customerPhones.add(customerPhone);
        }
        // 기본 전화번호를 지정할 수 있도록.
        this.setDefaultPhoneNumber();
    }

    /**
     * 고객 주소를 추가한다.
     *
     * @param address        주소
     * @param defaultAddress 기본 주소 여부
     */
    public void addCustomerAddress(Address address, boolean defaultAddress) {
        // An address that fails isValidAddress is ignored without error. An equal address already
        // present is not added again and keeps its current flag. When defaultAddress is true,
        // every other default is cleared. Example: with A (default) and B, adding a new C as
        // default leaves A and B non-default and C default.
        if (address.isValidAddress()) {
            boolean duplicated = false;
            for (CustomerAddress customerAddress : CollectionUtils.emptyIfNull(this.getCustomerAddresses())) {
                if (customerAddress.getAddress().equals(address)) {
                    duplicated = true;
                    continue;
                }
                if (defaultAddress && customerAddress.isDefaultAddress()) {
                    customerAddress.setDefaultAddress(false);
                }
            }
            if (!duplicated) {
                CustomerAddress customerAddress = new CustomerAddress();
                customerAddress.setCustomer(this);
                customerAddress.setAddress(address);
                customerAddress.setDefaultAddress(defaultAddress);
                this.customerAddresses.add(customerAddress);
            }
        }
    }

    /**
     * 사용자가 가진 권한목록을 취득한다.
     *
     * @return List<String> 권한목록
     */
    @GenericField(name = "userPermissions")
    @IndexingDependency(derivedFrom = @ObjectPath(@PropertyValue(propertyName = "roles")))
    public List<String> getUserPermissions() {
        // A cached list is returned as is. With no roles a fresh empty list is returned and not
        // cached, so later calls recompute. The index field is re-derived whenever roles changes.
        if (this.userPermissions != null) {
            return this.userPermissions;
        }
        if (CollectionUtils.isEmpty(roles)) {
            return new ArrayList<>();
        }
        Set<String> permissions = new HashSet<>();
        for (CustomerRoleXref xref : this.roles) {
            // Role names are collected in a HashSet. A name reached through two links therefore
            // appears once, and the order of the returned list is not defined.
            permissions.add(xref.getCustomerRole().getName());
        }
        this.userPermissions = new ArrayList<>(permissions);
        return this.userPermissions;
    }

    /**
     * 고객의 비밀번호객체를 취득한다.
     *
     * @return CustomerPassword 비밀번호객체
     */
    public CustomerPassword getCustomerPassword() {
        // Looked up once by id through CustomerServiceHelper, not taken from the passwords list.
        // setCustomerPassword can preload it, and modifyCustomerPassword sets it back to null. A
        // null result is not cached.
        if (this.customerPassword == null) {
            this.customerPassword = CustomerServiceHelper.findRecentPassword(getId());
        }
        return this.customerPassword;
    }

    /**
     * 최근 암호화된 비밀번호를 취득한다.
     *
     * @return String 최근 암호화된 비밀번호.
     */
    public String getRecentPassword() {
        // Returns the stored, already encoded value of the current password, or null when there is
        // none.
        CustomerPassword recentPassword = this.getCustomerPassword();
        return recentPassword == null ? null : recentPassword.getPassword();
    }

    /**
     * 회원가입 처리를 수행한다.
     *
     * @param request 회원가입 정보
     * @return Customer 고객
     * @throws UserAuthenticationException 인증 예외
     */
    public static Customer register(CustomerCreateForm<?> request) throws UserAuthenticationException {
        // Validation comes first, so a rejected form creates nothing. The setters used below
        // lower-case the login name and email. The phone is always added as the default phone,
        // even though the form's country code and number are passed unchecked.
        request.validate();
        Customer customer = new Customer();
        customer.setLoginName(request.getLoginName());
        customer.setExternalId(request.getExternalId());
        customer.setEmailAddress(request.getEmailAddress());

        // 전화번호 설정
        customer.addCustomerPhone(buildCustomerPhone(request.getCountryCode(), request.getPhoneNumber()), true);

        // The tenant alias must be set before the agreement loop further down, because contracts
        // are looked up by customer.getTenantAlias().
        customer.setTenantAlias(request.getTenantAlias());
        customer.setSiteAlias(request.getSiteAlias());
        customer.setName(request.getName());
        customer.setBirthDay(request.getBirthDay());
        customer.setGender(request.getGender());
        // A missing device type is stored as UNIDENTIFIED rather than null. A new customer always
        // starts non-dormant.
        customer.setDeviceType(request.getDeviceType() == null ? DeviceType.UNIDENTIFIED : request.getDeviceType());
        customer.setDormant(false);
        // A blank or null password creates no history row. Such a customer has no current
        // password, so isPasswordChangeRequired returns true for it.
        if (StringUtils.isNotBlank(request.getPassword())) {
            CustomerPassword password = new CustomerPassword();
            // BooleanUtils.toBoolean treats null as false. The password is therefore encoded
            // unless the form explicitly says it already is.
            if (!BooleanUtils.toBoolean(request.getPasswordEncoded())) {
                password.setPassword(PasswordHelper.encode(request.getPassword()));
            } else {
                password.setPassword(request.getPassword());
            }
            password.setCustomer(customer);
            password.setAvailableAt(LocalDateTime.now());
            // 비밀번호 유효기간 설정 ( 적용된 경우에만 )
            if (CustomerSettings.getSettings().getPasswordExpireEnabled()) {
                // Expiry is counted from now. With 90 configured days, a password set now stays
                // valid until the same time 90 days later. When expiry is disabled, availableUntil
                // stays unset.
                LocalDateTime availableUntil = LocalDateTime.now().plusDays(CustomerSettings
                        .getSettings()
                        .getPasswordExpireDays());
                password.setAvailableUntil(availableUntil);
            }
            customer.getPasswords().add(password);
        }

        // The address is checked for null and validity here. It becomes the default address, as it
        // is the first one added.
        if (request.getAddress() != null && request.getAddress().isValidAddress()) {
            customer.addCustomerAddress(request.getAddress(), true);
        }
        // Each entry goes through addAttribute, which creates one CustomerAttribute keyed by the
        // entry's name.
        if (MapUtils.isNotEmpty(request.getAttributes())) {
            for (Map.Entry<String, String> entry : request.getAttributes().entrySet()) {
                customer.addAttribute(entry.getKey(), entry.getValue());
            }
        }
        // ROLE_USER is linked first when the helper finds it. Role names the helper cannot resolve
        // are skipped. addRole ignores a role already linked, so listing ROLE_USER again in the
        // request adds nothing.
        CustomerRole customerRole = CustomerSecurityHelper.findRole("ROLE_USER");
        if (customerRole != null) {
            customer.addRole(customerRole);
        }
        for (String roleName : CollectionUtils.emptyIfNull(request.getRoles())) {
            CustomerRole role = CustomerSecurityHelper.findRole(roleName);
            if (role != null) {
                customer.addRole(role);
            }
        }
        // Only agreement keys that resolve to a contract for this tenant are stored, each with the
        // boolean from the form. Unknown keys are dropped without error.
        if (MapUtils.isNotEmpty(request.getAgreements())) {
            for (Map.Entry<String, Boolean> entry : request.getAgreements().entrySet()) {
                ContractDTO dto = TenantClientHelper.findContractByAlias(customer.getTenantAlias(), entry.getKey());
                if (dto != null) {
                    CustomerContract contract = CustomerContract.create(customer, entry.getKey(), entry.getValue());
                    customer.getCustomerContracts().add(contract);
                }
            }
        }
        // Personal codes are stored as given, one row per key, with no duplicate check.
        if (MapUtils.isNotEmpty(request.getPersonalCodes())) {
            for (String key : request.getPersonalCodes().keySet()) {
                String value = request.getPersonalCodes().get(key);
                CustomerPersonalCode personalCode = CustomerPersonalCode.create(customer, key, value);
                customer.getCustomerPersonalCodes().add(personalCode);
            }
        }
        return customer;
    }

    /**
     * 로그인 아이디를 설정한다.
     *
     * @param loginName 로그인 아이디
     */
    public void setLoginName(String loginName) {
        // Lower-casing makes the unique login column and equals ignore the case of the input. A
        // null login name stays null.
        this.loginName = StringUtils.lowerCase(loginName);
    }

    /**
     * 고객 이메일 주소로 설정한다.
     *
     * @param emailAddress 고객 이메일 주소
     */
    public void setEmailAddress(String emailAddress) {
        // Stored lower-cased, like the login name, because equals and hashCode compare it.
        this.emailAddress = StringUtils.lowerCase(emailAddress);
    }

    /**
     * 고객에게 역할을 추가한다.
     *
     * @param customerRole 고객 역할
     */
    public void addRole(CustomerRole customerRole) {
        // Links are compared by CustomerRole.equals, and the scan stops at the first match. A role
        // is therefore linked at most once through this method.
        boolean duplicated = false;
        for (CustomerRoleXref xref : CollectionUtils.emptyIfNull(this.roles)) {
            if (xref.getCustomerRole().equals(customerRole)) {
                duplicated = true;
                break;
            }
        }
        if (!duplicated) {
            CustomerRoleXref xref = new CustomerRoleXref();
            xref.setCustomerRole(customerRole);
            xref.setCustomer(this);
            this.roles.add(xref);
        }
    }

    /**
     * 고객 휴대전화번호 객체를 생성한다.
     *
     * @param countryCode 국가번호
     * @param phoneNumber 전화번호
     * @return Phone 전화번호 객체
     */
    private static Phone buildCustomerPhone(String countryCode, String phoneNumber) {
        // Always builds a MOBILE phone from the form's country code and number.
        return Phone.builder()
                .phoneType(PhoneType.MOBILE)
                .countryCode(countryCode)
                .phoneNumber(phoneNumber)
                .build();
    }

    /**
     * 비밀번호 변경 필요 여부를 판단한다.
     *
     * @param expiryDays 지정된 유효기간(일)
     * @return boolean 변경필요한 경우 true, 그렇지 않은 경우 false
     */
    public boolean isPasswordChangeRequired(long expiryDays) {
        // Without a current password a change is always required. Otherwise CustomerPassword
        // decides from the given number of days.
        CustomerPassword password = this.getCustomerPassword();
        return password == null ? true : password.isChangeRequired(expiryDays);
    }

    /**
     * 고객의 비밀번호를 존재하면 변경하고, 존재하지 않으면 설정한다.
     *
     * @param clearPassword 암호화되지 않은 비밀번호
     * @throws UserServiceException 비밀번호 변경 실패 오류
     */
    public void modifyCustomerPassword(String clearPassword) throws UserServiceException {
        // The one-argument form treats the input as clear text, so it is checked against the
        // pattern and then encoded.
        this.modifyCustomerPassword(clearPassword, false);
    }

    /**
     * 고객의 비밀번호를 존재하면 변경하고, 존재하지 않으면 설정한다.
     *
     * @param password  암호화되거나 암호화되지 않은 비밀번호
     * @param isEncoded 암호화 여부
     * @throws UserServiceException 비밀번호 변경 실패 오류
     */
    public void modifyCustomerPassword(String password, boolean isEncoded) throws UserServiceException {
        // The duplicate check runs first, on the value as given, and also strips history rows not
        // yet saved. Clear text that fails CustomerSettings.validPassword raises
        // INVALID_PASSWORD_PATTERN before anything is added. Encoded input skips both the pattern
        // check and encoding.
        this.validateDuplicatedPassword(password);
        if (!isEncoded) {
            if (!CustomerSettings.validPassword(password)) {
                throw new UserServiceException(UserServiceErrorType.INVALID_PASSWORD_PATTERN);
            }
            password = PasswordHelper.encode(password);
        }
        CustomerPassword customerPassword = new CustomerPassword();
        customerPassword.setCustomer(this);
        customerPassword.setPassword(password);
        // Validity starts now, and the expiry follows the same rule as in register.
        customerPassword.setAvailableAt(LocalDateTime.now());
        // 비밀번호 유효기간 설정 ( 적용된 경우에만 )
        if (CustomerSettings.getSettings().getPasswordExpireEnabled()) {
            LocalDateTime availableUntil = LocalDateTime.now().plusDays(CustomerSettings
                    .getSettings()
                    .getPasswordExpireDays());
            customerPassword.setAvailableUntil(availableUntil);
        }
        // The new row is only appended in memory; the cascade persists it when the customer is
        // saved. The two caches are cleared so the next getter call looks them up again.
        this.passwords.add(customerPassword);
        this.customerPassword = null;
        this.lastPasswordModifiedAt = null;
    }


    /**
     * 비밀번호의 중복 사용 방지를 위한 체크 처리를 한다.
     *
     * @param clearPassword 암호화되지 않은 비밀번호
     * @throws UserServiceException 중복 비밀번호 사용 예외
     */
    private void validateDuplicatedPassword(String clearPassword) throws UserServiceException {
        // Unsaved rows are removed first, so calling this twice before a save leaves only the
        // newest new password. The rest of the list is expected to be newest first, as loaded by
        // @OrderBy id DESC. The first row is always compared. Later rows are compared while less
        // than 180 days have passed since their creation, and the loop stops at the first older
        // one. Example: for [A, B 30 days, C 200 days, D 10 days], only A and B are compared.
        if (CollectionUtils.isNotEmpty(this.passwords)) {
            this.removePreviousUnsavedPasswords();
            int i = 0;
            for (CustomerPassword password : this.passwords) {
                if (i++ == 0 || !LocalDateTimeUtil.hasElapsedDays(password.getCreatedAt(), 180)) {
                    if (PasswordHelper.equalPassword(clearPassword, password.getPassword())) {
                        throw new UserServiceException(UserServiceErrorType.DUPLICATE_PASSWORD_IS_NOT_PERMITTED);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 기존 미저장된 비밀번호를 제거한다.
     */
    private void removePreviousUnsavedPasswords() {
        // A row whose id is still null has not been stored. It is removed through the iterator so
        // the list can be changed while it is being walked.
        ListIterator<CustomerPassword> iterator = this.passwords.listIterator();
        while (iterator.hasNext()) {
            CustomerPassword password = iterator.next();
            if (password.getId() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * 추가 정보로 이름/값을 추가한다.
     *
     * @param name  이름
     * @param value 값
     * @return Customer
     */
    public Customer addAttribute(String name, String value) {
        // The map is keyed by name, matching @MapKey on the mapping. Adding an existing name
        // replaces the previous CustomerAttribute instead of updating it, and the replaced one is
        // then an orphan. Returns this so calls can be chained.
        CustomerAttribute attribute = new CustomerAttribute();
        attribute.setCustomer(this);
        attribute.setName(name);
        attribute.setValue(value);
        this.customerAttributes.put(name, attribute);
        return this;
    }

    /**
     * 고객 개인정보 코드를 추가한다.
     *
     * @param codeType 코드 유형 (Ci, Di 등)
     * @param value    값
     * @return Customer
     */
    public Customer addCustomerPersonalCodeMap(String codeType, String value) {
        // Appends a new row on every call, so the same code type can appear more than once.
        // Returns this for chaining.
        CustomerPersonalCode code = new CustomerPersonalCode();
        code.setCustomer(this);
        code.setCodeType(codeType);
        code.setValue(value);
        this.customerPersonalCodes.add(code);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs the id, login name and email to all match. Two unsaved customers with
        // null ids are therefore equal when their login name and email agree.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Customer customer)) {
            return false;
        }
        return Objects.equals(this.getId(), customer.getId())
                && Objects.equals(this.getLoginName(), customer.getLoginName())
                && Objects.equals(this.getEmailAddress(), customer.getEmailAddress());
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals. Changing the login name or email while the object
        // sits in a hash-based collection changes its hash.
        return Objects.hash(this.getId(), this.getLoginName(), this.getEmailAddress());
    }

    @Override
    public String toString() {
        // Prints only id, login name, email and name, so no collection or lazy getter is touched.
        return MoreObjects.toStringHelper(this)
                .add("id", this.id)
                .add("loginName", this.loginName)
                .add("emailAddress", this.emailAddress)
                .add("name", this.name)
                .toString();
    }

    /**
     * 고객 추가 속성값을 설정한다.
     *
     * @param name  이름
     * @param value 값
     */
    public void setAttribute(String name, String value) {
        // An existing attribute is updated in place, keeping its row. Otherwise addAttribute
        // creates a new one.
        if (this.customerAttributes.containsKey(name)) {
            this.customerAttributes.get(name).setValue(value);
        } else {
            this.addAttribute(name, value);
        }
    }

    /**
     * 휴면 여부를 판단한다.
     *
     * @return boolean 휴면 true, 아닌 경우 false
     */
    public boolean isDormant() {
        // A null dormant flag counts as not dormant.
        return BooleanUtils.toBoolean(this.getDormant());
    }


    @Override
    public String getId() {
        return this.id;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public Boolean getDormant() {
        return this.dormant;
    }

    public LocalDateTime getDormantAt() {
        return this.dormantAt;
    }

    public String getBirthDay() {
        return this.birthDay;
    }

    public GenderType getGender() {
        return this.gender;
    }

    // The collection getters return the entity's own instances. register and the add methods
    // change them directly, and those changes are what the cascade persists.
    public List<CustomerPassword> getPasswords() {
        return this.passwords;
    }

    public Set<CustomerAddress> getCustomerAddresses() {
        return this.customerAddresses;
    }

    public Set<CustomerPhone> getCustomerPhones() {
        return this.customerPhones;
    }

    public List<CustomerRoleXref> getRoles() {
        return this.roles;
    }

    public Map<String, CustomerAttribute> getCustomerAttributes() {
        return this.customerAttributes;
    }

    public List<CustomerContract> getCustomerContracts() {
        return this.customerContracts;
    }

    public List<CustomerPersonalCode> getCustomerPersonalCodes() {
        return this.customerPersonalCodes;
    }

    public Name getName() {
        return this.name;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setDormant(final Boolean dormant) {
        this.dormant = dormant;
    }

    public void setDormantAt(final LocalDateTime dormantAt) {
        this.dormantAt = dormantAt;
    }

    public void setBirthDay(final String birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(final GenderType gender) {
        this.gender = gender;
    }

    public void setPasswords(final List<CustomerPassword> passwords) {
        this.passwords = passwords;
    }

    public void setCustomerAddresses(final Set<CustomerAddress> customerAddresses) {
        this.customerAddresses = customerAddresses;
    }

    public void setCustomerPhones(final Set<CustomerPhone> customerPhones) {
        this.customerPhones = customerPhones;
    }

    public void setRoles(final List<CustomerRoleXref> roles) {
        this.roles = roles;
    }

    public void setCustomerAttributes(final Map<String, CustomerAttribute> customerAttributes) {
        this.customerAttributes = customerAttributes;
    }

    public void setCustomerContracts(final List<CustomerContract> customerContracts) {
        this.customerContracts = customerContracts;
    }

    public void setCustomerPersonalCodes(final List<CustomerPersonalCode> customerPersonalCodes) {
        this.customerPersonalCodes = customerPersonalCodes;
    }

    public void setName(final Name name) {
        this.name = name;
    }

    // Preloads the cache read by getCustomerPassword, so no helper lookup is made while the value
    // is non-null.
    public void setCustomerPassword(final CustomerPassword customerPassword) {
        this.customerPassword = customerPassword;
    }

    // Private, because the phone number column is meant to follow the default phone, which
    // setDefaultPhoneNumber copies into it.
    private void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    // Cache for getCustomerPassword. It is transient, so it is never stored, and
    // modifyCustomerPassword resets it to null after adding a password.
    @Transient
    private CustomerPassword customerPassword;

    /**
     * IP 제한 사항
     */
    @Transient
    protected List<String> ipRestrictions;
}
