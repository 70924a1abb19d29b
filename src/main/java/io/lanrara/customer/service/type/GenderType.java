/*
 * Defines three gender constants and a Jackson factory that turns incoming text into one of them,
 * with UNSPECIFIED as the fallback.
 */
package io.lanrara.customer.service.type;

import com.fasterxml.jackson.annotation.JsonCreator;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;

/**
 * 성별을 정의하는 열거셍 클래스 이다
 */
public class GenderType extends EnumType<GenderType> {

  public static final GenderType MALE = new GenderType(10, "MALE", "Male", "남성", "male");
  public static final GenderType FEMALE = new GenderType(20, "FEMALE", "Female", "여성", "female");
  public static final GenderType UNSPECIFIED = new GenderType(30, "UNSPECIFIED", "Unspecified", "불명", "unspecified");

  public GenderType(int order, String key, String value, String description, String messageKey) {
    super(order, key, value, description, messageKey);
  }

  private GenderType() {
    super();
  }

  /**
   * Upper-cases the input so "male" looks up MALE, and passes UNSPECIFIED as the fallback
   * argument; a null value throws a NullPointerException from toUpperCase before any lookup.
   */
  @JsonCreator
  public static GenderType from(String value) {
    return EnumTypeUtil.getEnumType(GenderType.class, value.toUpperCase(), UNSPECIFIED);
  }

}
