package io.lanrara.common.jpa.transaction;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Transactions handled by hand, on the service's JPA transaction manager (the bean "transactionManager").
 */
@Component
public class TransactionHelper implements ApplicationContextAware {

    public static final String TRANSACTION_MANAGER = "transactionManager";

    /**
     * Static so the static methods reach the context; volatile so the context set on the container
     * thread is seen by other threads.
     */
    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * Starts (or joins, as the propagation says) a transaction.
     *
     * @param name        name of the transaction
     * @param propagation one of the {@code TransactionDefinition.PROPAGATION_*} values
     */
    public static TransactionStatus createTransaction(String name, int propagation) {
        // Only propagation and name are set; isolation, timeout and read-only keep the
        // definition's defaults.
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition(propagation);
        definition.setName(name);
        return getTransactionManager().getTransaction(definition);
    }

    /**
     * Ends the transaction: rolls it back if asked to or if it was marked rollback-only, else commits it.
     * Does nothing for a transaction already ended.
     */
    public static void finalizeTransaction(TransactionStatus status, boolean rollback) {
        // A null or completed status is ignored, so this can run in a finally block after an
        // earlier commit or rollback.
        if (status == null || status.isCompleted()) {
            return;
        }
        // Rollback-only is checked first, so a participant's rollback marker ends in a rollback
        // and not a failed commit.
        if (rollback || status.isRollbackOnly()) {
            getTransactionManager().rollback(status);
        } else {
            getTransactionManager().commit(status);
        }
    }

    private static PlatformTransactionManager getTransactionManager() {
        if (applicationContext == null) {
            throw new IllegalStateException("TransactionHelper is used before the application context is ready");
        }
        // Looked up by name on every call, so a PlatformTransactionManager bean named
        // "transactionManager" must exist.
        return applicationContext.getBean(TRANSACTION_MANAGER, PlatformTransactionManager.class);
    }
}
