package io.lanrara.customer.service.type;

/**
 * 고객 통계 데이터 타입 을 나타내는 열거형 타입 객체
 */
public enum RegisterStatType {
  /**
   * 시간별
   */
  HOURLY,
  /**
   * 일별
   */
  DAILY,
  /**
   * 월별
   */
  MONTHLY
}
