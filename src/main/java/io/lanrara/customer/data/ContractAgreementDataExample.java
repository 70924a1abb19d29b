/*
 * Holds a sample JSON body for a contract agreement search form: a nested contractType object and
 * a taxonomy string, all filled with placeholder values.
 */
package io.lanrara.customer.data;

public class ContractAgreementDataExample {
    public static final String CONTRACT_AGREEMENT_SEARCH_FORM = "{\n" +
            "  \"contractType\": {\n" +
            "    \"type\": \"fake_data\",\n" +
            "    \"friendlyType\": \"fake_data\",\n" +
            "    \"order\": 9,\n" +
            "    \"description\": \"fake_data\",\n" +
            "    \"messageKey\": \"fake_data\",\n" +
            "    \"translatedType\": \"fake_data\"\n" +
            "  },\n" +
            "  \"taxonomy\": \"fake_data\"\n" +
            "}";
}
