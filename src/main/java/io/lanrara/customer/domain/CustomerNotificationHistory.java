/*
 * Stores one row for each message sent to a customer: the customer, the template type, the channel
 * type, whether it was sent and received, and when it was received. Fields are filled either
 * through fluent with-methods that return this or through plain setters. No factory or default
 * exists, so every field stays null until a caller sets it. equals and hashCode use every field,
 * including the customer reference. Rows are cached in their own region with nonstrict read-write.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.notification.service.type.NotificationTemplateType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.Objects;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_CUSTOMER_NOTIFICATION_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-notification-history-entity")
@Description(name = "고객 메시지 내역", comment = "고객에게 발송된 메시지에 대한 내역을 관리한다.")
public class CustomerNotificationHistory implements Historical<CustomerNotificationHistory>, Contents<CustomerNotificationHistory> {
	@Id
	@IdGenerator
	protected Long id;

	/**
	 * Required at the database level; only REFRESH cascades, so saving or deleting a history row
	 * never saves or deletes the customer.
	 */
	@ManyToOne(targetEntity = Customer.class, optional = false, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "CUSTOMER_ID")
	@Description(name = "고객 ID", comment = "메시지를 받은 고객 정보")
	protected Customer customer;

	@Column(name = "NOTIFICATION_TEMPLATE_TYPE")
	@Description(name = "메시지 발송 시점", comment = "해당 템플릿을 사용할 시점. 메시지를 발송할 때, 지정한 메시지 유형과 메시지 발송 시점에 따라 메시지를 발송할 템플릿이 결정된다.")
	protected NotificationTemplateType notificationTemplateType;

	@Column(name = "NOTIFICATION_TYPE")
	@Description(name = "메시지 유형", comment = "메시지 유형. EMAIL, SMS, KAKAO 등과 어떤 유형으로 메시지를 보냈는지에 대한 정보. NotificationType 참고")
	protected NotificationType notificationType;

	/**
	 * Boxed Boolean, so null means the outcome was not recorded, which is distinct from false.
	 */
	@Column(name = "IS_SENT")
	@Description(name = "발송 여부", comment = "발송 여부")
	protected Boolean sent;

	@Column(name = "IS_RECEIVED")
	@Description(name = "수신 여부", comment = "수신 여부")
	protected Boolean received;

	/**
	 * Only meaningful together with received; nothing here enforces that it is set when received
	 * is true.
	 */
	@Column(name = "RECEIVED_AT")
	@Description(name = "수신 날짜", comment = "수신 날짜")
	protected LocalDateTime receivedAt;

	@Override
	public CustomerNotificationHistory withId(Long id) {
		this.id = id;
		return this;
	}

	public CustomerNotificationHistory withCustomer(Customer customer) {
		this.customer = customer;
		return this;
	}

	public CustomerNotificationHistory withNotificationTemplateType(NotificationTemplateType notificationTemplateType) {
		this.notificationTemplateType = notificationTemplateType;
		return this;
	}

	public CustomerNotificationHistory withNotificationType(NotificationType notificationType) {
		this.notificationType = notificationType;
		return this;
	}

	public CustomerNotificationHistory withSent(Boolean sent) {
		this.sent = sent;
		return this;
	}

	public CustomerNotificationHistory withReceived(Boolean received) {
		this.received = received;
		return this;
	}

	public CustomerNotificationHistory withReceivedAt(LocalDateTime receivedAt) {
		this.receivedAt = receivedAt;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of any subclass never equals an
		// instance of this class.
		if (o == null || getClass() != o.getClass()) return false;
		CustomerNotificationHistory that = (CustomerNotificationHistory) o;
		// Compares the customer with Customer.equals. Two unsaved rows with identical field values
		// are equal even though they are distinct records.
		return Objects.equals(id, that.id) && Objects.equals(customer, that.customer) && Objects.equals(notificationTemplateType, that.notificationTemplateType) && Objects.equals(notificationType, that.notificationType) && Objects.equals(sent, that.sent) && Objects.equals(received, that.received) && Objects.equals(receivedAt, that.receivedAt);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields equals compares, so equal rows hash alike. Changing any field
		// changes the hash, so a row should not be changed while it sits in a hash-based
		// collection.
		return Objects.hash(id, customer, notificationTemplateType, notificationType, sent, received, receivedAt);
	}

	@Override
	public String toString() {
		// Includes the customer's own toString, so the output grows with whatever Customer prints.
		return "CustomerNotificationHistory{" +
		       "id=" + id +
		       ", customer=" + customer +
		       ", notificationTemplateType=" + notificationTemplateType +
		       ", notificationType=" + notificationType +
		       ", sent=" + sent +
		       ", received=" + received +
		       ", receivedAt=" + receivedAt +
		       '}';
	}

	public Long getId() {
		return id;
	}

	public Customer getCustomer() {
		return customer;
	}

	public NotificationTemplateType getNotificationTemplateType() {
		return notificationTemplateType;
	}

	public NotificationType getNotificationType() {
		return notificationType;
	}

	public Boolean getSent() {
		return sent;
	}

	public Boolean getReceived() {
		return received;
	}

	public LocalDateTime getReceivedAt() {
		return receivedAt;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	public void setNotificationTemplateType(final NotificationTemplateType notificationTemplateType) {
		this.notificationTemplateType = notificationTemplateType;
	}

	public void setNotificationType(final NotificationType notificationType) {
		this.notificationType = notificationType;
	}

	public void setSent(final Boolean sent) {
		this.sent = sent;
	}

	public void setReceived(final Boolean received) {
		this.received = received;
	}

	public void setReceivedAt(final LocalDateTime receivedAt) {
		this.receivedAt = receivedAt;
	}
}
