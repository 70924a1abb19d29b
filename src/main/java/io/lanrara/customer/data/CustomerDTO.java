/*
 * Carries one customer's profile, account status, login history and custom key/value attributes
 * between the service layer and its REST and admin consumers. The annotations on the class and
 * fields only describe how admin screens and API docs present each property; the methods
 * themselves only store and read values. The fluent with-methods each set one value and return the
 * same instance, so callers build a customer in one chained expression, as clone does. Identity,
 * tenant, audit, external id, nickname and image data are reached only through setters from the
 * implemented interfaces, not through fields declared here. The name and firstName fields are kept
 * in step by setName and withFirstName, and customerAttributes is keyed by each attribute's own
 * name.
 */
package io.lanrara.customer.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.lanrara.common.documentation.RestData;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AuditDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.jpa.domain.template.presentation.HasExternalId;
import io.lanrara.common.jpa.domain.template.presentation.HasImageAsset;
import io.lanrara.common.jpa.domain.template.presentation.HasNickname;
import io.lanrara.common.jpa.domain.template.presentation.HasUUID;
import io.lanrara.common.jpa.domain.template.presentation.HasViewableTenantAlias;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.CustomFieldSupport;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.MaskingOption;
import io.lanrara.common.presentation.annotation.MassIndexer;
import io.lanrara.common.presentation.annotation.ModifyAll;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.type.BooleanType;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.service.type.GenderType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.MapUtils;

/**
 * Lombok generates getters, setters, both constructors, equals, hashCode and toString over the
 * fields declared below, so adding a field changes equality and the all-args constructor's
 * parameter order. Unknown JSON properties are ignored on read. The admin entity uses loginName as
 * its header property, allows export but no import of the listed fields, disables delete-all and
 * allows bulk change of only active and hidden. It also overrides metadata for externalId,
 * nickname and createdAt, which have no fields in this class. For nickname, the override makes it
 * hidden yet required on the create form.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
@RestData(name = "회원 정보", description = "Front 회원 정보", example = "{\n" +
        "  \"id\": \"fake_data\",\n" +
        "  \"name\": {\n" +
        "    \"lastName\": \"fake_data\",\n" +
        "    \"firstName\": \"fake_data\",\n" +
        "    \"middleName\": \"fake_data\",\n" +
        "    \"fullName\": \"fake_data\"\n" +
        "  },\n" +
        "  \"loginName\": \"fake_data\",\n" +
        "  \"firstName\": \"fake_data\",\n" +
        "  \"emailAddress\": \"fake_data\",\n" +
        "  \"phoneNumber\": \"fake_data\",\n" +
        "  \"assetKey\": \"fake_data\",\n" +
        "  \"assetUrl\": \"fake_data\",\n" +
        "  \"fileSize\": 78,\n" +
        "  \"active\": false,\n" +
        "  \"customerAttributes\": {},\n" +
        "  \"tenantAlias\": \"fake_data\",\n" +
        "  \"createdAt\": \"2013-08-19 09:21:43\",\n" +
        "  \"updatedAt\": \"2025-09-10 13:33:38\",\n" +
        "  \"lastLoggedIn\": \"2013-09-12 22:54:29\",\n" +
        "  \"lastPasswordChangedAt\": \"2015-12-14 20:21:35\",\n" +
        "  \"failedLoginCount\": 71,\n" +
        "  \"audit\": {\n" +
        "    \"createdBy\": \"fake_data\",\n" +
        "    \"updatedBy\": \"fake_data\",\n" +
        "    \"createUserType\": {\n" +
        "      \"type\": \"fake_data\",\n" +
        "      \"friendlyType\": \"fake_data\",\n" +
        "      \"order\": 9,\n" +
        "      \"description\": \"fake_data\",\n" +
        "      \"messageKey\": \"fake_data\",\n" +
        "      \"translatedType\": \"fake_data\"\n" +
        "    },\n" +
        "    \"createdAt\": \"2030-01-11 00:42:55\",\n" +
        "    \"updatedAt\": \"2024-11-09 18:25:39\",\n" +
        "    \"updateUserType\": {\n" +
        "      \"type\": \"fake_data\",\n" +
        "      \"friendlyType\": \"fake_data\",\n" +
        "      \"order\": 94,\n" +
        "      \"description\": \"fake_data\",\n" +
        "      \"messageKey\": \"fake_data\",\n" +
        "      \"translatedType\": \"fake_data\"\n" +
        "    }\n" +
        "  }\n" +
        "}")
@AdminEntity(
        name = "Customer",
        headerProperty = "loginName",
        supportDeleteAll = false,
        overrideMainActions = MainActionType.NONE,
        overrideEntityFormActions = FormActionType.SAVE,
        dataTransfer = @DataTransfer(
                type = DataManageType.EXPORT_ONLY,
                exportableFields = {"loginName", "externalId", "firstName", "nickname",
                        "phoneNumber", "deviceType", "createdAt", "active", "dormant"}
        ),
        activeHistory = true,
        customField = @CustomFieldSupport(
                value = "customerAttributes"
                , parentId = "customerId"
        ),
        massIndexer = @MassIndexer(
                indexer = "rcmCustomerEntityManager",
                entityClassName = "io.lanrara.customer.domain.Customer"
        ),
        overrideFieldMetadata = {
                @OverrideMetadata(
                        propertyName = "externalId",
                        name = "Customer_ExternalId",
                        headerField = @HeaderField(order = 150, overridden = true)
                ),
                @OverrideMetadata(
                        propertyName = "nickname",
                        hidden = BooleanType.TRUE,
                        headerField = @HeaderField(order = 200, overridden = true),
                        required = BooleanType.TRUE,
                        createForm = @CreateForm(type = CreateFormType.REQUIRED, overridden = true)
                ),
                @OverrideMetadata(
                        propertyName = "createdAt",
                        name = "Customer_CreatedAt",
                        headerField = @HeaderField(order = 100_000, overridden = true)
                )
        },
        modifyAll = @ModifyAll(
                support = true,
                propertyNames = {"active", "hidden"}
        )
)
public class CustomerDTO implements Serializable, HasUUID<CustomerDTO>, HasAudit<CustomerDTO>, HasExternalId<CustomerDTO>, HasViewableTenantAlias<CustomerDTO>, HasImageAsset<CustomerDTO>, HasNickname<CustomerDTO> {

    // Structured name, with last, first and middle parts. Set it through setName or withName so
    // that firstName is copied from it; assigning it any other way leaves firstName untouched.
    @RestDataField(name = "회원 이름", description = "회원 이름. 성 (lastName), 이름 (firstName), 중간 이름 (middleName) 으로 구성되어 있다.")
    private Name name;

    // Login id, shown first in the admin header at order 100. It is required on the create form
    // and marked ADD_ONLY.
    @AdminField(
            name = "Customer_LoginName"
            , headerField = @HeaderField(order = 100)
            , fieldType = PresentationFieldType.STRING
            , modifiableType = ModifiableType.ADD_ONLY
            , order = 100
            , createForm = @CreateForm(type = CreateFormType.REQUIRED)
            , required = true
    )
    @RestDataField(
            name = "회원 아이디",
            description = "회원 아이디",
            example = "sample_user"
    )
    private String loginName; // 회원 아이디

    // Display first name, masked with the FULL_NAME rule and limited to 20 characters. setName
    // overwrites it from the structured name, and withFirstName overwrites the structured name
    // from it.
    @AdminField(
            name = "Customer_FirstName"
            , headerField = @HeaderField(order = 300)
            , masking = @MaskingOption(type = MaskingType.FULL_NAME)
            , placeHolder = "Customer_FirstName_Placeholder"
            , fieldType = PresentationFieldType.STRING
            , modifiableType = ModifiableType.ADD_ONLY
            , order = 200
            , createForm = @CreateForm(type = CreateFormType.REQUIRED)
            , required = true
            , maxLength = "20"
    )
    @RestDataField(
            name = "이름",
            description = "회원 이름. FirstName, MiddleName, LastName 은 국내에서 사용하지 않기 때문에, 회원 가입시 회원 이름을 FirstName 에 저장한다. 프론트에서 name 이라는 필드 정보를 접근하여 이름을 조합하는 것이 불편하기 때문에 해당 필드를 따로 지정하였다.",
            example = "홍길동"
    )
    private String firstName;// 회원 이름

    @AdminField(
            name = "Customer_EmailAddress",
            masking = @MaskingOption(type = MaskingType.EMAIL, padding = 2),
            placeHolder = "Customer_EmailAddress_Placeholder",
            helpText = "Customer_EmailAddress_HelpText",
            fieldType = PresentationFieldType.EMAIL,
            modifiableType = ModifiableType.ADD_ONLY,
            order = 300,
            createForm = @CreateForm(type = CreateFormType.REQUIRED),
            required = true,
            regexValidation = "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$"
    )
    @RestDataField(
            name = "이메일 주소",
            description = "이메일 주소",
            example = "sample_user@mail.example"
    )
    private String emailAddress; // 이메일 주소

    // The regex accepts digits only, 10 or 11 of them, which matches the minLength and maxLength
    // values. "01012345678" passes; "010-1234-5678" fails on the hyphens. The MIDDLE_4 masking
    // uses a padding of 3.
    @AdminField(
            name = "Customer_PhoneNumber",
            headerField = @HeaderField(order = 400),
            placeHolder = "Customer_PhoneNumber_PlaceHolder",
            helpText = "Customer_PhoneNumber_HelpText",
            fieldType = PresentationFieldType.STRING,
            modifiableType = ModifiableType.ADD_ONLY,
            masking = @MaskingOption(type = MaskingType.MIDDLE_4, padding = 3),
            minLength = "10",
            maxLength = "11",
            errorMessage = "Customer_PhoneNumber_ErrorMessage",
            order = 400,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL),
            regexValidation = "^[0-9]{10,11}$"
    )
    @RestDataField(
            name = "전화번호",
            description = "전화번호",
            example = "01012345678"
    )
    private String phoneNumber; // 전화번호

    // Kept as a plain String even though the admin field type is DATE. No format is enforced in
    // this class.
    @AdminField(
            name = "Customer_BirthDay",
            placeHolder = "Customer_BirthDay_PlaceHolder",
            helpText = "Customer_BirthDay_HelpText",
            fieldType = PresentationFieldType.DATE,
            errorMessage = "Customer_BirthDay_ErrorMessage",
            order = 450,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL)
    )
    private String birthDay; // 생년월일

    // Enumeration backed by GenderType. The admin metadata refers to that type by its fully
    // qualified class name string, so renaming or moving the enum requires updating this string.
    @AdminField(
            name = "Customer_GenderType",
            fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.customer.service.type.GenderType"),
            modifiableType = ModifiableType.ADD_ONLY,
            order = 480,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL)
    )
    private GenderType gender; // 성별

    // Starts as an empty list so addRole works on a new instance. withRoles can replace it with
    // any list, including null.
    @AdminField(
            order = 1200,
            fieldType = PresentationFieldType.ENUMERATION_MULTIPLE,
            name = "Customer_Roles"
    )
    protected List<String> roles = new ArrayList<>();

    // A null value is read as true by isActive. This matches the admin default of "true". It can
    // be changed in bulk, per modifyAll on the class.
    @AdminField(
            order = 100,
            fieldType = PresentationFieldType.BOOLEAN,
            name = "SoftDeleteImpl_Active",
            defaultValue = "true",
            required = true,
            tab = @ViewTab(type = TabEnumType.STATUS),
            headerField = @HeaderField(order = 150_000),
            group = @ViewFieldGroup(type = GroupEnumType.STATUS),
            modifiableType = ModifiableType.MODIFY_ONLY
    )
    @RestDataField(
            name = "활성화 여부",
            description = "활성화 여부",
            example = "true"
    )
    private Boolean active;

    // A null value is read as false by isHidden. Like active, it is listed for bulk modification.
    @AdminField(
            order = 110,
            fieldType = PresentationFieldType.BOOLEAN,
            name = "SoftDeleteImpl_Hidden",
            defaultValue = "false",
            required = true,
            tab = @ViewTab(type = TabEnumType.STATUS),
            group = @ViewFieldGroup(type = GroupEnumType.STATUS),
            modifiableType = ModifiableType.MODIFY_ONLY
    )
    @RestDataField(
            name = "숨김 여부",
            description = "숨김 여부",
            example = "false"
    )
    private Boolean hidden;

    // Read-only in the admin view. It shares order 480 with gender, and both fields carry the same
    // order value.
    @AdminField(
            name = "Customer_DeviceType",
            fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.util.type.DeviceType"),
            modifiableType = ModifiableType.MODIFY_ONLY,
            readOnly = true,
            headerField = @HeaderField(order = 500),
            order = 480
    )
    private DeviceType deviceType; // 접수 경로

    // A null value is read as false by isDormant. Admin visibility is VIEW_HIDDEN, yet the field
    // is still in the export list.
    @AdminField(
            order = 120,
            fieldType = PresentationFieldType.BOOLEAN,
            name = "Customer_Dormant",
            defaultValue = "false",
            required = true,
            tab = @ViewTab(type = TabEnumType.STATUS),
            headerField = @HeaderField(order = 200_000),
            group = @ViewFieldGroup(type = GroupEnumType.STATUS),
            modifiableType = ModifiableType.VIEW_HIDDEN
    )
    @RestDataField(
            name = "휴면 여부",
            description = "휴면 여부",
            example = "false"
    )
    protected Boolean dormant;

    // Maps an attribute name to its attribute. addCustomerAttribute always uses
    // AttributeDTO.getName() as the key, so two attributes with the same name keep only the last
    // one added. The class-level custom field support points at this property, with customerId as
    // the parent key.
    @AdminCollectionField(
            name = "Customer_Attributes",
            order = 400,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            targetEntity = "io.lanrara.common.jpa.domain.data.AttributeDTO",
            tab = @ViewTab(type = TabEnumType.ADVANCED),
            addType = CollectionFieldAddType.ENTITY_FORM
    )
    @RestDataField(
            name = "추가 속성 필드",
            description = "키, 밸류로 이루어진 추가 속성 필드 정보",
            example = "{\n" +
                    "  \"attributes\": {\n" +
                    "    \"key\": {\n" +
                    "       \"id\": \"fake_data\",\n" +
                    "       \"name\": \"fake_data\",\n" +
                    "       \"value\": \"fake_data\",\n" +
                    "       \"customerField\": \"fake_data\",\n" +
                    "       \"createdAt\": false,\n" +
                    "       \"updatedAt\": {}\n" +
                    "      },\n" +
                    "    \"key\": {\n" +
                    "       \"id\": \"fake_data\",\n" +
                    "       \"name\": \"fake_data\",\n" +
                    "       \"value\": \"fake_data\",\n" +
                    "       \"customerField\": \"fake_data\",\n" +
                    "       \"createdAt\": false,\n" +
                    "       \"updatedAt\": {}\n" +
                    "      }\n" +
                    "    }\n" +
                    "}"
    )
    private Map<String, AttributeDTO> customerAttributes = new HashMap<>();

    // This field, lastPasswordChangedAt and failedLoginCount sit read-only on the HISTORY tab,
    // ordered 100, 200 and 300.
    @AdminField(
            order = 100,
            name = "Customer_LastLoggedIn",
            fieldType = PresentationFieldType.DATETIME,
            readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.HISTORY)
    )
    @RestDataField(
            name = "마지막 로그인 날짜",
            description = "마지막 로그인 날짜",
            example = "2013-08-19 09:21:43"
    )
    private LocalDateTime lastLoggedIn;

    @AdminField(
            order = 200,
            name = "Customer_LastPasswordChangedAt",
            fieldType = PresentationFieldType.DATETIME,
            readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.HISTORY)
    )
    @RestDataField(
            name = "마지막 패스워드 변경일",
            description = "마지막 패스워드 변경일",
            example = "2013-08-19 09:21:43"
    )
    private LocalDateTime lastPasswordChangedAt;

    @AdminField(
            order = 300,
            name = "Customer_FailedLoginCount",
            fieldType = PresentationFieldType.INTEGER,
            readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.HISTORY)
    )
    @RestDataField(
            name = "로그인 실패 횟수",
            description = "로그인 실패 횟수",
            example = "100"
    )
    private Integer failedLoginCount;

    // Has only REST documentation and no admin field, so admin screens do not show it. clone
    // copies it.
    @RestDataField(
            name = "비밀번호 변경 필요 여부",
            description = "비밀번호 변경 시한이 지났는지 여부",
            example = "true/false"
    )
    private Boolean passwordChangeRequired;

    // Keys the entry by the attribute's name and replaces any entry already under that name. It
    // needs customerAttributes to be non-null, which holds unless withCustomerAttributes(null) was
    // called.
    public CustomerDTO addCustomerAttribute(AttributeDTO attribute) {
        this.customerAttributes.put(attribute.getName(), attribute);
        return this;
    }

    // Delegates to the setId contract of HasUUID so the id can be set inside a fluent chain.
    @Override
    public CustomerDTO withId(String id) {
        setId(id);
        return this;
    }

    // A non-null name also overwrites firstName with name.getFirstName(). A null name clears name
    // but leaves the previous firstName in place.
    public void setName(Name name) {
        // This guard keeps a null name from throwing when its first name is read.
        if (name != null) {
            this.firstName = name.getFirstName();
        }
        this.name = name;
    }

    // Goes through setName rather than assigning the field, so firstName stays in step.
    public CustomerDTO withName(Name name) {
        setName(name);
        return this;
    }

    public CustomerDTO withLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public CustomerDTO withFirstName(String firstName) {
        this.firstName = firstName;
        // Replaces the whole structured name with one that has only a first name. For example, a
        // name with lastName "Kim" and firstName "A" becomes a name with just "B" after
        // withFirstName("B"); the last and middle parts are dropped.
        this.name = new Name().withFirstName(firstName);
        return this;
    }

    public CustomerDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public CustomerDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    // Stores the profile through setProfile, which writes the same asset slot as withAsset.
    public CustomerDTO withProfile(AttachAsset profile) {
        setProfile(profile);
        return this;
    }

    public CustomerDTO withBirthDay(String birthDay) {
        this.birthDay = birthDay;
        return this;
    }

    public CustomerDTO withGender(GenderType gender) {
        this.gender = gender;
        return this;
    }

    public CustomerDTO withActive(Boolean active) {
        this.active = active;
        return this;
    }

    // Stores the caller's map itself, so later addCustomerAttribute calls also change the caller's
    // map. Passing null makes addCustomerAttribute throw.
    public CustomerDTO withCustomerAttributes(Map<String, AttributeDTO> customerAttributes) {
        this.customerAttributes = customerAttributes;
        return this;
    }

    // Delegates to the HasViewableTenantAlias setter. This method and the three that follow all
    // route through interface setters.
    @Override
    public CustomerDTO withTenantAlias(String tenantAlias) {
        setTenantAlias(tenantAlias);
        return this;
    }

    @Override
    public CustomerDTO withCreatedAt(LocalDateTime createdAt) {
        setCreatedAt(createdAt);
        return this;
    }

    @Override
    public CustomerDTO withUpdatedAt(LocalDateTime updatedAt) {
        setUpdatedAt(updatedAt);
        return this;
    }

    @Override
    public CustomerDTO withAudit(AuditDTO audit) {
        setAudit(audit);
        return this;
    }

    public CustomerDTO withHidden(Boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    // Alias for setAsset, so a profile image and the image asset are one and the same value.
    public void setProfile(AttachAsset asset) {
        setAsset(asset);
    }

    // Reads the same asset that withAsset and setProfile write.
    public AttachAsset getProfileImage() {
        return getAsset();
    }

    public CustomerDTO withLastLoggedIn(LocalDateTime lastLoggedIn) {
        this.lastLoggedIn = lastLoggedIn;
        return this;
    }

    public CustomerDTO withLastPasswordChangedAt(LocalDateTime lastPasswordChangedAt) {
        this.lastPasswordChangedAt = lastPasswordChangedAt;
        return this;
    }

    public CustomerDTO withFailedLoginCount(Integer failedLoginCount) {
        this.failedLoginCount = failedLoginCount;
        return this;
    }

    @Override
    public CustomerDTO withAsset(AttachAsset asset) {
        setAsset(asset);
        return this;
    }

    public CustomerDTO withDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    // Keeps the given list reference. A null list makes a later addRole throw.
    public CustomerDTO withRoles(List<String> roles) {
        this.roles = roles;
        return this;
    }

    // Appends without checking for duplicates, so adding "ADMIN" twice leaves two entries.
    public CustomerDTO addRole(String role) {
        this.roles.add(role);
        return this;
    }

    public CustomerDTO withPasswordChangeRequired(Boolean passwordChangeRequired) {
        this.passwordChangeRequired = passwordChangeRequired;
        return this;
    }

    public CustomerDTO withDormant(Boolean dormant) {
        this.dormant = dormant;
        return this;
    }

    // Flattens the attributes into name-to-value strings. @JsonIgnore keeps this derived view out
    // of JSON output and input.
    @JsonIgnore
    public Map<String, String> getAttributes() {
        // A new map is built on each call, so changing the result never touches
        // customerAttributes.
        Map<String, String> attributes = new HashMap<>();
        // A null or empty customerAttributes yields an empty map rather than null.
        if (MapUtils.isNotEmpty(customerAttributes)) {
            for (Map.Entry<String, AttributeDTO> entry : customerAttributes.entrySet()) {
                // The outer map key is kept, not the attribute's own name. An entry "grade"
                // holding value "gold" becomes "grade" mapped to "gold".
                attributes.put(entry.getKey(), entry.getValue().getValue());
            }
        }
        return attributes;
    }

    // Copies by chaining the fluent setters onto a new instance. firstName is not set directly; it
    // comes from the copied name through withName and setName. Name, audit and asset are shared
    // references, while roles and each attribute get fresh copies.
    @Override
    public CustomerDTO clone() {
        // withProfile and withAsset both write the asset slot with the same value. The roles list
        // is copied into a new ArrayList, so adding a role to the copy leaves the source
        // unchanged; a null roles list stays null.
        CustomerDTO dto = new CustomerDTO()
                .withId(getId())
                .withName(getName())
                .withLoginName(getLoginName())
                .withTenantAlias(getTenantAlias())
                .withExternalId(getExternalId())
                .withPhoneNumber(getPhoneNumber())
                .withEmailAddress(getEmailAddress())
                .withProfile(getProfileImage())
                .withActive(getActive())
                .withHidden(getHidden())
                .withDormant(getDormant())
                .withAudit(getAudit())
                .withBirthDay(getBirthDay())
                .withGender(getGender())
                .withDeviceType(getDeviceType())
                .withRoles(getRoles() == null ? null : new ArrayList<>(getRoles()))
                .withAsset(getAsset())
                .withFailedLoginCount(getFailedLoginCount())
                .withLastLoggedIn(getLastLoggedIn())
                .withLastPasswordChangedAt(getLastPasswordChangedAt())
                .withPasswordChangeRequired(getPasswordChangeRequired());
        // When the source has no attributes, the copy keeps its own empty HashMap from the field
        // initializer, even if the source map was null.
        if (MapUtils.isNotEmpty(getCustomerAttributes())) {
            for (AttributeDTO value : getCustomerAttributes().values()) {
                // Each value is cloned and re-keyed by the clone's name, not by the source map's
                // key.
                dto.addCustomerAttribute(value.clone());
            }
        }
        return dto;
    }

    // Treats a missing flag as active. The primitive return lets callers test it without a null
    // check; Lombok separately generates getActive for the raw Boolean.
    public boolean isActive() {
        return this.active == null ? true : this.active.booleanValue();
    }

    // A missing flag means not hidden.
    public boolean isHidden() {
        return this.hidden == null ? false : this.hidden.booleanValue();
    }

    // A missing flag means not dormant.
    public boolean isDormant() {
        return this.dormant == null ? false : this.dormant.booleanValue();
    }
}
