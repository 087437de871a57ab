// Stand-in for Firebase JobDispatcher's Job and its builder: what to run (a JobService of the
// app), under a tag, in a window, with retry strategy, lifetime and constraints. Lifetime 1 is
// "until next boot" and 2 "forever"; constraint bits are 1 unmetered network, 2 any network,
// 4 charging, 8 idle.
package com.firebase.jobdispatcher;

public final class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;
    final int constraints;

    private Job(Builder b) {
        this.service = b.service;
        this.tag = b.tag;
        this.recurring = b.recurring;
        this.lifetime = b.lifetime;
        this.trigger = b.trigger;
        this.replaceCurrent = b.replaceCurrent;
        this.retryStrategy = b.retryStrategy;
        this.constraints = b.constraints;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime = 1;
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int constraints;

        Builder() {}

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = 0;
            for (int c : constraints) {
                this.constraints |= c;
            }
            return this;
        }

        public Job build() {
            // Only a missing service or tag is refused here, and with IllegalStateException;
            // Firebase JobDispatcher's validator checks more and throws its ValidationException.
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
