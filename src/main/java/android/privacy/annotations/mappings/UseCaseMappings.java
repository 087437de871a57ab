/*
 * Maps each collection use case enum value to a collection basis spec, the protobuf message that
 * names which collection basis, or which combination of bases, a use case rests on. A caller
 * either uses the static entry point, which makes a throwaway instance and delegates, or calls the
 * instance method directly. The class has no fields, so both routes give equal results and no call
 * order matters. The instance method is a single switch in which every branch returns its own
 * newly built message. Most branches set one basis, a few build nested And and Or specs, and any
 * value without a label falls to a CB_NONE default.
 */
package android.privacy.annotations.mappings;

import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionBasis;
import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec;
import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec;
import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionBasisSpec;
import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionUseCase;

/**
 * A map of {@link AndroidPrivacyAnnotationsEnums$CollectionUseCase}s to {@link AndroidPrivacyAnnotationsEnums$CollectionBasisSpec}s,
 * for use in Android Privacy Annotations.
 */
public class UseCaseMappings {

    /**
     * Static entry point for callers that hold no instance. It returns exactly what
     * getCollectionBasisSpecsForUseCase returns for the same argument, and that includes throwing
     * NullPointerException when cuc is null, because the switch there gets the null selector.
     */
    public static AndroidPrivacyAnnotationsEnums$CollectionBasisSpec getCollectionBasisSpecs(AndroidPrivacyAnnotationsEnums$CollectionUseCase cuc) {
        // A new instance on every call costs one small allocation and nothing more. The class
        // declares no fields, so nothing carries from one call to the next and concurrent callers
        // cannot see each other's work.
        UseCaseMappings ucMappings = new UseCaseMappings();
        // The message from the instance method comes back unchanged. No cache sits in between, so
        // each call hands out a message built during that call.
        return ucMappings.getCollectionBasisSpecsForUseCase(cuc);
    }

    // Given which collection use case is used, return the corresponding collection basis spec
    // via the switch statement.
    // The default case is a CollectionBasisSpec instance with CollectionBasis.CB_NONE.
    public AndroidPrivacyAnnotationsEnums$CollectionBasisSpec getCollectionBasisSpecsForUseCase(AndroidPrivacyAnnotationsEnums$CollectionUseCase cuc) {
        // Under the Java language rules, a switch whose selector is null throws
        // NullPointerException before any label is tested, so no branch here ever sees null. Each
        // branch ends in return, so no break is needed and no case can fall into the next. Java
        // rejects duplicate case labels at compile time, which keeps each use case tied to exactly
        // one spec, and because branches never fall through, their order has no effect on any
        // result.
        switch (cuc) {
            // UC_DEFAULT has its own label and so never reaches the default branch at the end. It
            // yields CB_GOOGLE_TOS_AND_PP, while a value with no label yields CB_NONE. Deleting
            // this case would therefore change its result quietly to CB_NONE, and the compiler
            // would not complain.
            case UC_DEFAULT:
                // Single-basis branches all share this shape: newBuilder, then setBasis, then
                // build. Each call yields a distinct immutable message, so two calls with
                // UC_DEFAULT return different objects that compare equal under equals. Callers
                // must compare results with equals and not with ==.
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_DELEGATED returns a message equal to the one for UC_DEFAULT, so a caller looking
            // only at the spec cannot tell these two use cases apart.
            case UC_DELEGATED:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_NEVER_COLLECT sets CB_NONE explicitly. The result equals the default branch's
            // output, so a CB_NONE spec alone does not show whether a use case was mapped here on
            // purpose or simply had no label.
            case UC_NEVER_COLLECT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            // UC_PROTO_METADATA returns the same single CB_GOOGLE_TOS_AND_PP basis as UC_DEFAULT.
            case UC_PROTO_METADATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // This case pairs a use case with the basis of the same name. No other branch here
            // returns CB_RESERVED_FOR_TESTING_IN_PRODUCT_CONTROL, so this label is the only way to
            // get that basis.
            case UC_RESERVED_FOR_TESTING_IN_PRODUCT_CONTROL:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_RESERVED_FOR_TESTING_IN_PRODUCT_CONTROL).build();
            // UC_INTERNAL_DESCRIPTION returns CB_GOOGLE_TOS_AND_PP alone, with no And or Or spec
            // around it.
            case UC_INTERNAL_DESCRIPTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The 1P and 3P provision-of-service cases return equal specs, so the first-party and
            // third-party prefixes make no difference to the result for this suffix.
            case UC_1P_APP_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_3P_APP_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The four UC_SERVICE_OR_API_ cases, functional debugging through measuring user
            // engagement, all return CB_CHECKBOX. The four UC_1P_APP_ cases further down carry the
            // same suffixes yet return CB_GOOGLE_TOS_AND_PP, so the suffix alone does not decide
            // the basis. Each label must be checked on its own.
            case UC_SERVICE_OR_API_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SERVICE_OR_API_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SERVICE_OR_API_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SERVICE_OR_API_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // UC_PRIMES_APP_HEALTH returns CB_GOOGLE_TOS_AND_PP even though it sits between two
            // runs of CB_CHECKBOX cases. The order of labels carries no meaning here.
            case UC_PRIMES_APP_HEALTH:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The three UC_CHIME_ cases for debugging, improvement and engagement return
            // CB_GOOGLE_TOS_AND_PP, unlike the UC_SERVICE_OR_API_ cases just above that share
            // those suffixes. UC_CHIME_NOTIFICATION_MANAGEMENT, much further down, returns the
            // same basis as these three.
            case UC_CHIME_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CHIME_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CHIME_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The four UC_HEADLESS_1P_APP_ cases return CB_CHECKBOX. Their _WW counterparts later
            // in the switch return the same basis, so for this prefix the _WW suffix changes
            // nothing in the result.
            case UC_HEADLESS_1P_APP_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The four UC_UNBRANDED_1P_APP_ cases return CB_CHECKBOX, matching the headless group
            // above and their own _WW variants further down.
            case UC_UNBRANDED_1P_APP_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_UNBRANDED_1P_APP_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_UNBRANDED_1P_APP_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_UNBRANDED_1P_APP_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The four UC_PLATFORM_OR_FEATURE_ cases return CB_CHECKBOX. The matching _WW labels
            // below also return CB_CHECKBOX, so a lookup gives equal specs for both forms of each
            // of these names.
            case UC_PLATFORM_OR_FEATURE_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_PLATFORM_OR_FEATURE_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_PLATFORM_OR_FEATURE_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_PLATFORM_OR_FEATURE_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // From here through the last UC_SDK_ case, every branch returns the single basis
            // CB_GOOGLE_TOS_AND_PP. That covers the fleet, experiment, integrity, abuse,
            // contextualization, 1P app and SDK labels, so anyone changing one of them is
            // departing from a long uniform run.
            case UC_CRITICAL_FLEET_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_EXPERIMENT_TARGETING and UC_REFINING_EXPERIMENTS return equal specs, so a caller
            // cannot tell these two use cases apart by their result.
            case UC_EXPERIMENT_TARGETING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_REFINING_EXPERIMENTS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_DEVICE_FINGERPRINT returns CB_GOOGLE_TOS_AND_PP, whereas
            // UC_PAY_DEVICE_FINGERPRINT, further down, returns CB_PAY_TOS. Similar names map to
            // different bases here.
            case UC_DEVICE_FINGERPRINT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The device, platform, app and account integrity cases that follow each return
            // CB_GOOGLE_TOS_AND_PP. UC_3P_APP_DEVICE_INTEGRITY, placed much later, returns the
            // same basis.
            case UC_DEVICE_INTEGRITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_PLATFORM_INTEGRITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_APP_INTEGRITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ACCOUNT_INTEGRITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_FRAUD_SPAM_ABUSE_PREVENTION returns CB_GOOGLE_TOS_AND_PP, while
            // UC_PAY_FRAUD_SPAM_ABUSE_PREVENTION returns CB_PAY_TOS. The prefix is what separates
            // their results.
            case UC_FRAUD_SPAM_ABUSE_PREVENTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_DROIDGUARD_VERDICT_INPUT returns CB_GOOGLE_TOS_AND_PP, and so does
            // UC_DROIDGUARD_ATTESTATION far below.
            case UC_DROIDGUARD_VERDICT_INPUT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_PLAY_MALWARE_DETECTION and UC_SIDELOAD_MALWARE_DETECTION both return
            // CB_GOOGLE_TOS_AND_PP. The UC_GPP_ detection cases further on do not all follow this,
            // since one of them returns CB_PLAY_TOS.
            case UC_PLAY_MALWARE_DETECTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_SIDELOAD_MALWARE_DETECTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_SERVICE_ABUSE_PREVENTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CRITICAL_FUNCTIONAL_FLEET_ISSUES:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The UC_CONTEXTUALIZATION_ cases in this run return CB_GOOGLE_TOS_AND_PP.
            // UC_CONTEXTUALIZATION_1P_INSTALLED_APPS and
            // UC_CONTEXTUALIZATION_DEFAULT_HANDLER_APPS, placed far below, return CB_PLAY_TOS
            // instead, so the prefix does not fix one basis for the family.
            case UC_CONTEXTUALIZATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CONTEXTUALIZATION_RECENT_ACTIVITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CONTEXTUALIZATION_DEVICE_CAPABILITIES:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CONTEXTUALIZATION_DEVICE_STATE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CONTEXTUALIZATION_LANGUAGE_OR_LOCALE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CONTEXTUALIZATION_COUNTRY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CONTEXTUALIZATION_USER_DATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_CONTEXTUALIZATION_NO_USER_DATA returns CB_GOOGLE_TOS_AND_PP, but
            // UC_CONTEXTUALIZATION_NO_USER_DATA_WW returns CB_CHECKBOX. This is one of the places
            // where adding the _WW suffix changes the basis.
            case UC_CONTEXTUALIZATION_NO_USER_DATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_ANDROID_ECOSYSTEM_HEALTH returns CB_GOOGLE_TOS_AND_PP, the same basis as the
            // integrity and abuse cases above.
            case UC_ANDROID_ECOSYSTEM_HEALTH:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The four UC_1P_APP_ cases return CB_GOOGLE_TOS_AND_PP. The UC_SERVICE_OR_API_,
            // UC_HEADLESS_1P_APP_ and UC_UNBRANDED_1P_APP_ cases with the same four suffixes
            // return CB_CHECKBOX, so bringing this group into line with them would change four
            // results at once.
            case UC_1P_APP_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_1P_APP_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_1P_APP_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_1P_APP_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The four UC_SDK_ cases return CB_GOOGLE_TOS_AND_PP, like the UC_1P_APP_ group just
            // above. This is the last label in the uniform run that began at
            // UC_CRITICAL_FLEET_MANAGEMENT.
            case UC_SDK_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_SDK_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_SDK_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_SDK_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The four UC_FIT_ cases each return the single basis
            // CB_FIT_APP_USAGE_AND_DIAGNOSTICS. The UC_FIT_APP_OR_API_ cases further down wrap
            // that same basis in an Or spec together with CB_CHECKBOX, so the two families give
            // specs of different shape.
            case UC_FIT_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS).build();
            case UC_FIT_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS).build();
            case UC_FIT_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS).build();
            case UC_FIT_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS).build();
            // This is the first branch that calls setAndSpec instead of setBasis, so the outer
            // spec leaves basis unset. The inner And spec holds the list [CB_GOOGLE_TOS_AND_PP,
            // CB_GBOARD_USER_METRICS_SETTINGS]. addBasis appends in call order, and protobuf
            // equals compares repeated fields element by element in order, so swapping the two
            // calls would make the result unequal to the current one.
            case UC_GBOARD_FUNCTIONAL_DEBUGGING:
                // The inner And spec is built in full before it is passed to setAndSpec, so the
                // outer builder receives a finished message and not a builder that could still
                // change.
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GBOARD_USER_METRICS_SETTINGS)
                                        .build())
                        .build();
            // UC_GBOARD_PRODUCT_IMPROVEMENT builds an And spec identical to the
            // functional-debugging case above, with the same two bases in the same order.
            case UC_GBOARD_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GBOARD_USER_METRICS_SETTINGS)
                                        .build())
                        .build();
            // Like the two cases above, this builds the same two-basis And spec. The four
            // UC_GBOARD_ labels return equal specs, so a change to one that is not made to the
            // others would break that equality.
            case UC_GBOARD_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GBOARD_USER_METRICS_SETTINGS)
                                        .build())
                        .build();
            // UC_GBOARD_MEASURING_USER_ENGAGEMENT builds the same two-basis And spec, in the same
            // order, as the other three UC_GBOARD_ cases.
            case UC_GBOARD_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GBOARD_USER_METRICS_SETTINGS)
                                        .build())
                        .build();
            // Every case from here through UC_CONTEXTUALIZATION_NO_USER_DATA_WW returns
            // CB_CHECKBOX. That run mixes _WW variants of earlier families with the app-usage,
            // system-health and market-statistics labels.
            case UC_PLATFORM_OR_FEATURE_PRODUCT_IMPROVEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_PLATFORM_OR_FEATURE_FUNCTIONAL_DEBUGGING_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_PLATFORM_OR_FEATURE_PRODUCT_DEVELOPMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_PLATFORM_OR_FEATURE_MEASURING_USER_ENGAGEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The UC_SERVICE_OR_API_ _WW cases return CB_CHECKBOX, matching their forms without
            // _WW. A lookup on either form gives equal specs.
            case UC_SERVICE_OR_API_FUNCTIONAL_DEBUGGING_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SERVICE_OR_API_PRODUCT_IMPROVEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SERVICE_OR_API_PRODUCT_DEVELOPMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SERVICE_OR_API_MEASURING_USER_ENGAGEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The UNBRANDED and HEADLESS _WW groups each return CB_CHECKBOX, the same basis as
            // their forms without _WW.
            case UC_UNBRANDED_1P_APP_FUNCTIONAL_DEBUGGING_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_UNBRANDED_1P_APP_PRODUCT_IMPROVEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_UNBRANDED_1P_APP_PRODUCT_DEVELOPMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_UNBRANDED_1P_APP_MEASURING_USER_ENGAGEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_FUNCTIONAL_DEBUGGING_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_PRODUCT_IMPROVEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_PRODUCT_DEVELOPMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_HEADLESS_1P_APP_MEASURING_USER_ENGAGEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The three UC_APP_USAGE_ _WW cases return CB_CHECKBOX. No label without the _WW
            // suffix exists for these three in this switch.
            case UC_APP_USAGE_FOREGROUND_USER_BEHAVIOR_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_APP_USAGE_SYSTEM_HEALTH_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_APP_USAGE_PERSONALIZATION_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The two UC_SYSTEM_HEALTH_ _WW cases return CB_CHECKBOX, the same basis as the
            // app-usage cases just above.
            case UC_SYSTEM_HEALTH_INTERACTION_WITH_PRODUCT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_SYSTEM_HEALTH_FUNCTIONAL_DEBUGGING_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // UC_PLATFORM_MARKET_STATISTICS_WW returns CB_CHECKBOX, like the rest of the _WW run.
            case UC_PLATFORM_MARKET_STATISTICS_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // This _WW variant returns CB_CHECKBOX while its form without _WW returns
            // CB_GOOGLE_TOS_AND_PP. The _WW suffix therefore cannot be treated as leaving the
            // basis unchanged across the board.
            case UC_CONTEXTUALIZATION_NO_USER_DATA_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // UC_CROSS_PRODUCT_PERSONALIZATION_FOOTPRINTS and UC_SEARCH_HISTORY return
            // CB_WEB_AND_APP_ACTIVITY. The unbranded footprints label just below returns the
            // device-level supplemental basis instead, so adding the UNBRANDED prefix changes the
            // basis here.
            case UC_CROSS_PRODUCT_PERSONALIZATION_FOOTPRINTS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WEB_AND_APP_ACTIVITY).build();
            case UC_SEARCH_HISTORY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WEB_AND_APP_ACTIVITY).build();
            // CB_SUPPLEMENTAL_WEB_AND_APP_ACTIVITY_DEVICE_LEVEL is returned by this case and by
            // UC_BROWSING_HISTORY, and also by the three UC_DIGITAL_WELLBEING_ cases much further
            // down.
            case UC_UNBRANDED_CROSS_PRODUCT_PERSONALIZATION_FOOTPRINTS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_SUPPLEMENTAL_WEB_AND_APP_ACTIVITY_DEVICE_LEVEL)
                        .build();
            case UC_BROWSING_HISTORY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_SUPPLEMENTAL_WEB_AND_APP_ACTIVITY_DEVICE_LEVEL)
                        .build();
            // The three UC_GPP_ cases return three different single bases, CB_GOOGLE_TOS_AND_PP,
            // CB_PLAY_TOS and CB_CHECKBOX. A shared prefix does not imply a shared basis, so each
            // must be edited on its own terms.
            case UC_GPP_SIDELOADED_UNSAFE_APP_DETECTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_GPP_UNSAFE_APP_DETECTION returns CB_PLAY_TOS, unlike the sideloaded detection
            // case just above it.
            case UC_GPP_UNSAFE_APP_DETECTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_TOS).build();
            // UC_GPP_UPLOAD_UNSAFE_APP returns CB_CHECKBOX, the third distinct basis among the
            // UC_GPP_ cases.
            case UC_GPP_UPLOAD_UNSAFE_APP:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // UC_3P_APP_DEVICE_INTEGRITY returns CB_GOOGLE_TOS_AND_PP, the same basis as
            // UC_DEVICE_INTEGRITY.
            case UC_3P_APP_DEVICE_INTEGRITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_VERIFY_URL returns the single basis CB_GOOGLE_TOS_AND_PP.
            case UC_VERIFY_URL:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The six UC_FMD_ cases from ring to device state and capability return
            // CB_FIND_MY_DEVICE. UC_FMD_ERASE_DEVICE, placed much later, returns the same basis,
            // so all seven UC_FMD_ labels give equal specs.
            case UC_FMD_RING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            case UC_FMD_LOCATE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            case UC_FMD_LOCK:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            case UC_FMD_UNPAIR:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            // UC_FMD_LOCATE_ACCESSORY returns CB_FIND_MY_DEVICE, the same as UC_FMD_LOCATE.
            case UC_FMD_LOCATE_ACCESSORY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            case UC_FMD_IDENTIFY_DEVICE_STATE_AND_CAPABILITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            // UC_ENX_OPT_OUT_DEIDENTIFIED_TELEMETRY returns CB_CHECKBOX.
            case UC_ENX_OPT_OUT_DEIDENTIFIED_TELEMETRY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // The four UC_1P_HW_ _WW cases return CB_CHECKBOX. UC_1P_HW_DEVICE_MANAGEMENT, further
            // down and without _WW, returns CB_GOOGLE_TOS_AND_PP.
            case UC_1P_HW_FUNCTIONAL_DEBUGGING_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_1P_HW_PRODUCT_IMPROVEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_1P_HW_PRODUCT_DEVELOPMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            case UC_1P_HW_MEASURING_USER_ENGAGEMENT_WW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // UC_FOREGROUND_LOCATION returns CB_GLOBAL_LOCATION. UC_LOCATION_TIME_ZONE and
            // UC_SEMANTIC_LOCATION, far below, return the same basis.
            case UC_FOREGROUND_LOCATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_LOCATION).build();
            // UC_IP_LOCATION returns CB_GOOGLE_TOS_AND_PP, not CB_GLOBAL_LOCATION, so
            // location-themed labels here do not share one basis.
            case UC_IP_LOCATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_LOCATION_HISTORY returns CB_LOCATION_REPORTING_DEVICE_LEVEL. Its relatives
            // UC_LOCATION_HISTORY_USER_EDIT, UC_LOCATION_HISTORY_CONSENT_CHANGE and
            // UC_LOCATION_HISTORY_BOTTOM_SHEET_CONSENT_TOGGLE return CB_GOOGLE_TOS_AND_PP, so the
            // shared prefix does not carry the basis over to them.
            case UC_LOCATION_HISTORY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_LOCATION_REPORTING_DEVICE_LEVEL).build();
            // UC_LOCATION_HISTORY_USER_EDIT returns CB_GOOGLE_TOS_AND_PP and not the device-level
            // reporting basis of UC_LOCATION_HISTORY.
            case UC_LOCATION_HISTORY_USER_EDIT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // CB_LOCATION_ACCURACY stands alone here. UC_EARTHQUAKE_DETECTION also returns it
            // alone, and it appears inside nested specs for the WiFi accuracy and earthquake
            // alerting cases.
            case UC_LOCATION_ACCURACY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_LOCATION_ACCURACY).build();
            // This is the deepest nesting in this switch. The outer spec sets an And spec whose
            // basis list is [CB_GLOBAL_LOCATION, CB_LOCATION_ACCURACY]. Its orSpec list holds one
            // Or spec with basis list [CB_WIFI_SCANNING, CB_GLOBAL_WIFI]. Because the code keeps
            // bases and nested specs in separate repeated fields, no single flat list of four
            // bases appears anywhere in the result.
            case UC_LOCATION_ACCURACY_WIFI:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_LOCATION)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_LOCATION_ACCURACY)
                                        .addOrSpec(AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                                .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WIFI_SCANNING)
                                                .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_WIFI)
                                                .build())
                                        .build())
                        .build();
            // UC_LOCATION_HISTORY_CONSENT_CHANGE returns CB_GOOGLE_TOS_AND_PP, like the user-edit
            // case, and not the basis of UC_LOCATION_HISTORY.
            case UC_LOCATION_HISTORY_CONSENT_CHANGE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The nesting here is the reverse of the WiFi case. The top-level spec sets an Or spec
            // whose basis list is [CB_EARTHQUAKE_ALERTS] and whose andSpec list holds one And
            // spec, [CB_LOCATION_ACCURACY, CB_LOCATION_REPORTING_DEVICE_LEVEL]. The two message
            // types can therefore nest either way round, and any code walking the result must
            // follow both directions.
            case UC_EARTHQUAKE_ALERTING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_EARTHQUAKE_ALERTS)
                                        .addAndSpec(AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                                .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_LOCATION_ACCURACY)
                                                .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis
                                                        .CB_LOCATION_REPORTING_DEVICE_LEVEL)
                                                .build())
                                        .build())
                        .build();
            // UC_EARTHQUAKE_DETECTION returns CB_LOCATION_ACCURACY alone, not the nested Or spec
            // of UC_EARTHQUAKE_ALERTING.
            case UC_EARTHQUAKE_DETECTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_LOCATION_ACCURACY).build();
            // The four UC_FIT_APP_OR_API_ cases set an Or spec with basis list [CB_CHECKBOX,
            // CB_FIT_APP_USAGE_AND_DIAGNOSTICS] and leave basis unset at the top level. Each of
            // the four builds an identical Or spec.
            case UC_FIT_APP_OR_API_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS)
                                        .build())
                        .build();
            // UC_FIT_APP_OR_API_PRODUCT_IMPROVEMENT builds the same two-basis Or spec, in the same
            // order, as the functional-debugging case above.
            case UC_FIT_APP_OR_API_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS)
                                        .build())
                        .build();
            // UC_FIT_APP_OR_API_PRODUCT_DEVELOPMENT builds the same two-basis Or spec as the other
            // UC_FIT_APP_OR_API_ cases.
            case UC_FIT_APP_OR_API_PRODUCT_DEVELOPMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS)
                                        .build())
                        .build();
            // This is the last of the four UC_FIT_APP_OR_API_ cases; all four return equal specs.
            case UC_FIT_APP_OR_API_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIT_APP_USAGE_AND_DIAGNOSTICS)
                                        .build())
                        .build();
            // UC_FCM_FUNCTIONAL_DEBUGGING returns CB_GOOGLE_TOS_AND_PP, and
            // UC_FCM_MESSAGE_DELIVERY further down returns the same basis.
            case UC_FCM_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_1P_HW_DEVICE_MANAGEMENT returns CB_GOOGLE_TOS_AND_PP, unlike the UC_1P_HW_ _WW
            // cases above, which return CB_CHECKBOX.
            case UC_1P_HW_DEVICE_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // Only the backup case returns CB_BACKUP_TO_GOOGLE. Restore and backup management,
            // just below, return CB_GOOGLE_TOS_AND_PP, so these three related labels do not share
            // a basis.
            case UC_BACKUP_USER_DATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_BACKUP_TO_GOOGLE).build();
            // UC_RESTORE_USER_DATA returns CB_GOOGLE_TOS_AND_PP, not the backup basis used by
            // UC_BACKUP_USER_DATA just above.
            case UC_RESTORE_USER_DATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_BACKUP_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_WEAR_CLOUD_SYNC is paired with the basis of the same name.
            case UC_WEAR_CLOUD_SYNC:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WEAR_CLOUD_SYNC).build();
            // UC_CONTACTS_ACCOUNT_TYPE_LOGGING returns CB_CHECKBOX, while the contacts and people
            // sync cases a little further down return CB_GOOGLE_TOS_AND_PP.
            case UC_CONTACTS_ACCOUNT_TYPE_LOGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHECKBOX).build();
            // UC_IN_PRODUCT_PERSONALIZATION returns CB_GOOGLE_TOS_AND_PP.
            case UC_IN_PRODUCT_PERSONALIZATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The three cases from here through UC_NEARBY_SHARING build the same Or spec,
            // [CB_BLUETOOTH_SCANNING, CB_GLOBAL_BLUETOOTH], and no top-level basis. The shape
            // matches the WiFi pair used inside the location accuracy case.
            case UC_NEARBY_MESSAGES:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_BLUETOOTH_SCANNING)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_BLUETOOTH)
                                        .build())
                        .build();
            // UC_FAST_PAIR builds the same Bluetooth Or spec as UC_NEARBY_MESSAGES.
            case UC_FAST_PAIR:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_BLUETOOTH_SCANNING)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_BLUETOOTH)
                                        .build())
                        .build();
            // UC_NEARBY_SHARING builds the same Bluetooth Or spec as UC_NEARBY_MESSAGES and
            // UC_FAST_PAIR, so all three return equal specs.
            case UC_NEARBY_SHARING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_BLUETOOTH_SCANNING)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_BLUETOOTH)
                                        .build())
                        .build();
            // UC_USER_AUTHENTICATION returns CB_GOOGLE_TOS_AND_PP, as do the two contacts and
            // people sync cases that follow.
            case UC_USER_AUTHENTICATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_GOOGLE_CONTACTS_SYNC:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_PEOPLE_DETAILS_SYNC:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_DEVICE_CONTACT_INFO_COLLECTION returns CB_DEVICE_CONTACTS_INFO, unlike the two
            // sync cases just above it.
            case UC_DEVICE_CONTACT_INFO_COLLECTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_DEVICE_CONTACTS_INFO).build();
            // UC_WIFI_NETWORK_SCORING returns CB_WIFI_SCANNING on its own. The location accuracy
            // WiFi case uses that basis only as one member of its nested Or spec.
            case UC_WIFI_NETWORK_SCORING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WIFI_SCANNING).build();
            // UC_POPULATED_SERVER_SIDE returns a spec equal to the default branch's, like
            // UC_NEVER_COLLECT and the UC_ODLH_ cases.
            case UC_POPULATED_SERVER_SIDE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            // The UC_FI_ cases return CB_FI_TOS, except UC_FI_CELL_TOWER_HISTORY, which returns
            // CB_FI_NETWORK_DIAGNOSTICS.
            case UC_FI_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FI_TOS).build();
            case UC_FI_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FI_TOS).build();
            case UC_FI_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FI_TOS).build();
            // This is the one UC_FI_ case that does not return CB_FI_TOS.
            case UC_FI_CELL_TOWER_HISTORY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FI_NETWORK_DIAGNOSTICS).build();
            case UC_FI_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FI_TOS).build();
            // The six UC_ADS_ cases all return CB_GOOGLE_TOS_AND_PP, as does
            // UC_ABUSE_CONTENT_CLASSIFICATION_VERDICTS right after them.
            case UC_ADS_TARGETING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ADS_DELIVERY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ADS_GENERAL_TARGETING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ADS_PERSONALIZATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ADS_MEASUREMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ADS_EXTERNAL_INTEGRATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ABUSE_CONTENT_CLASSIFICATION_VERDICTS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The two UC_BRELLA_ cases return CB_GOOGLE_TOS_AND_PP.
            case UC_BRELLA_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_BRELLA_FEDERATED_COMPUTE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The five UC_PAY_ cases here return CB_PAY_TOS, and
            // UC_PAY_FRAUD_SPAM_ABUSE_PREVENTION later returns it too. The phone-number
            // discoverability, groups and contacts-sync UC_PAY_ cases each return their own basis,
            // so the prefix alone does not fix the result.
            case UC_PAY_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_TOS).build();
            case UC_PAY_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_TOS).build();
            case UC_PAY_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_TOS).build();
            case UC_PAY_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_TOS).build();
            // UC_PAY_DEVICE_FINGERPRINT returns CB_PAY_TOS, not the basis used by
            // UC_DEVICE_FINGERPRINT.
            case UC_PAY_DEVICE_FINGERPRINT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_TOS).build();
            // UC_UNICORN_SETUP and UC_UNICORN_MANAGEMENT return CB_GOOGLE_TOS_AND_PP. Only
            // UC_UNICORN_ACTIVITY_SUPERVISION returns CB_UNICORN_SUPERVISION.
            case UC_UNICORN_SETUP:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_UNICORN_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // This is the only UC_UNICORN_ case that does not return CB_GOOGLE_TOS_AND_PP.
            case UC_UNICORN_ACTIVITY_SUPERVISION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_UNICORN_SUPERVISION).build();
            // The two UC_FAMILY_ cases return CB_GOOGLE_TOS_AND_PP.
            case UC_FAMILY_ADMIN:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_FAMILY_1P_INTEGRATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The three UC_DIGITAL_WELLBEING_ cases return the device-level supplemental basis
            // also used by UC_BROWSING_HISTORY. No product-development variant of this prefix has
            // a label, so such a value would fall to the default.
            case UC_DIGITAL_WELLBEING_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_SUPPLEMENTAL_WEB_AND_APP_ACTIVITY_DEVICE_LEVEL)
                        .build();
            case UC_DIGITAL_WELLBEING_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_SUPPLEMENTAL_WEB_AND_APP_ACTIVITY_DEVICE_LEVEL)
                        .build();
            case UC_DIGITAL_WELLBEING_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_SUPPLEMENTAL_WEB_AND_APP_ACTIVITY_DEVICE_LEVEL)
                        .build();
            // The two marketing cases and UC_AUDIT_RECORD return CB_GOOGLE_TOS_AND_PP.
            case UC_MARKETING_ENGAGEMENT_GROWTH_COMMS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_MARKETING_ENGAGEMENT_GROWTH_FREQ_CAP:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_AUDIT_RECORD:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_LOCATION_SHARING returns CB_LOCATION_SHARING, a basis no other location-themed
            // label here uses.
            case UC_LOCATION_SHARING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_LOCATION_SHARING).build();
            // UC_GMM_PUBLIC_PHOTO, UC_GMM_PUBLIC_VIDEO and UC_GMM_USER_INITIATED_FEEDBACK return
            // CB_GMM_UGC_PUBLIC_POST. Other UC_GMM_ labels further down use public response,
            // crowdsource data, navlogs notice or CB_GOOGLE_TOS_AND_PP, so the prefix does not
            // settle the basis.
            case UC_GMM_PUBLIC_PHOTO:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_PUBLIC_POST).build();
            case UC_GMM_PUBLIC_VIDEO:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_PUBLIC_POST).build();
            // UC_GMM_USER_INITIATED_FEEDBACK returns the public-post basis, the same as the photo
            // and video cases above.
            case UC_GMM_USER_INITIATED_FEEDBACK:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_PUBLIC_POST).build();
            // UC_LOCATION_HISTORY_BOTTOM_SHEET_CONSENT_TOGGLE returns CB_GOOGLE_TOS_AND_PP, like
            // the other consent and edit variants of location history.
            case UC_LOCATION_HISTORY_BOTTOM_SHEET_CONSENT_TOGGLE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The six UC_HEADLESS_DPC_CLOUD_API_ cases return CB_GOOGLE_TOS_AND_PP. That includes
            // functional debugging, which for the UC_HEADLESS_1P_APP_ family returns CB_CHECKBOX.
            case UC_HEADLESS_DPC_CLOUD_API_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_HEADLESS_DPC_CLOUD_API_CONFIGURE_APP_POLICIES:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_HEADLESS_DPC_CLOUD_API_REPORT_DEVICE_INFO:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_HEADLESS_DPC_CLOUD_API_SET_UP_DEVICE_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_HEADLESS_DPC_CLOUD_API_RUN_DEVICE_COMMANDS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_HEADLESS_DPC_CLOUD_API_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_PLAY_APP_PROVISION_OF_SERVICE and the two contextualization app cases return
            // CB_PLAY_TOS, so those two contextualization labels part from the
            // CB_GOOGLE_TOS_AND_PP of the earlier contextualization run.
            case UC_PLAY_APP_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_TOS).build();
            case UC_CONTEXTUALIZATION_1P_INSTALLED_APPS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_TOS).build();
            case UC_CONTEXTUALIZATION_DEFAULT_HANDLER_APPS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_TOS).build();
            // UC_DEVICE_APPS is paired with the basis of the same name.
            case UC_DEVICE_APPS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_DEVICE_APPS).build();
            // The three UC_PANELS_APP_ cases return CB_PANELS_TOS.
            case UC_PANELS_APP_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PANELS_TOS).build();
            case UC_PANELS_APP_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PANELS_TOS).build();
            case UC_PANELS_APP_IN_APP_DATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PANELS_TOS).build();
            // UC_FCM_MESSAGE_DELIVERY returns CB_GOOGLE_TOS_AND_PP, matching
            // UC_FCM_FUNCTIONAL_DEBUGGING.
            case UC_FCM_MESSAGE_DELIVERY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_STACK_COPY_TO_DRIVE is paired with the basis of the same name.
            case UC_STACK_COPY_TO_DRIVE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_STACK_COPY_TO_DRIVE).build();
            // This fraud case returns CB_PAY_TOS like the earlier UC_PAY_ group, not the
            // CB_GOOGLE_TOS_AND_PP of the general fraud case.
            case UC_PAY_FRAUD_SPAM_ABUSE_PREVENTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_TOS).build();
            // UC_GMM_OWNER_RESPONSE returns CB_GMM_UGC_PUBLIC_RESPONSE, the only label here that
            // maps to it. UC_GMM_PUBLIC_REVIEW, next, returns the public-post basis.
            case UC_GMM_OWNER_RESPONSE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_PUBLIC_RESPONSE).build();
            case UC_GMM_PUBLIC_REVIEW:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_PUBLIC_POST).build();
            // UC_GMM_VOTE returns CB_GOOGLE_TOS_AND_PP and not either UGC basis used by its
            // neighbours.
            case UC_GMM_VOTE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_OAUTH_GAIA_SIGNIN returns CB_GOOGLE_TOS_AND_PP.
            case UC_OAUTH_GAIA_SIGNIN:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // Each of the UC_OPENSKY_, UC_WINGDELIVERY_ and UC_PLAY_CONSOLE_ families below has
            // four cases that all return the family's own TOS basis.
            case UC_OPENSKY_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_OPENSKY_TOS).build();
            case UC_OPENSKY_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_OPENSKY_TOS).build();
            case UC_OPENSKY_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_OPENSKY_TOS).build();
            case UC_OPENSKY_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_OPENSKY_TOS).build();
            // The four UC_WINGDELIVERY_ cases return CB_WINGDELIVERY_TOS.
            case UC_WINGDELIVERY_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WINGDELIVERY_TOS).build();
            case UC_WINGDELIVERY_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WINGDELIVERY_TOS).build();
            case UC_WINGDELIVERY_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WINGDELIVERY_TOS).build();
            case UC_WINGDELIVERY_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_WINGDELIVERY_TOS).build();
            // The four UC_PLAY_CONSOLE_ cases return CB_PLAY_CONSOLE_TOS, not CB_PLAY_TOS.
            case UC_PLAY_CONSOLE_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_CONSOLE_TOS).build();
            case UC_PLAY_CONSOLE_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_CONSOLE_TOS).build();
            case UC_PLAY_CONSOLE_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_CONSOLE_TOS).build();
            case UC_PLAY_CONSOLE_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PLAY_CONSOLE_TOS).build();
            // Key exchange, attestation, binary transparency, notification management and
            // unbranded provision each return CB_GOOGLE_TOS_AND_PP.
            case UC_KEY_EXCHANGE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_DROIDGUARD_ATTESTATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_BINARY_TRANSPARENCY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CHIME_NOTIFICATION_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_UNBRANDED_TASKMATE_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_CHROME_IMAGE_DESCRIPTIONS is paired with the basis of the same name. The two
            // other UC_CHROME_ cases further down return CB_CHROME_TOS.
            case UC_CHROME_IMAGE_DESCRIPTIONS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHROME_IMAGE_DESCRIPTIONS).build();
            // The two UC_CROWDSOURCE_ cases here and the three further down all return
            // CB_GOOGLE_TOS_AND_PP.
            case UC_CROWDSOURCE_PUBLIC_PHOTO:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CROWDSOURCE_CONTRIBUTED_AUDIO:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_GMM_UGC_PUBLIC_REPORT returns CB_GMM_UGC_CROWDSOURCE_DATA and not the public-post
            // basis.
            case UC_GMM_UGC_PUBLIC_REPORT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_CROWDSOURCE_DATA).build();
            // The two UC_HADES_ cases here and UC_HADES_OPRF_BLINDED_USER_CONTENT further down
            // return the same on-device abuse detection basis, so all three give equal specs.
            case UC_HADES_REQUEST_MODEL_AND_DATA_UPDATES:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_HADES_ON_DEVICE_ABUSE_DETECTION)
                        .build();
            case UC_HADES_USAGE_INFO:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_HADES_ON_DEVICE_ABUSE_DETECTION)
                        .build();
            // The two UC_ARES_ cases return CB_GOOGLE_TOS_AND_PP.
            case UC_ARES_CONTENT_ABUSE_REPORT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_ARES_TAKEDOWN_APPEALS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_FMD_ERASE_DEVICE returns CB_FIND_MY_DEVICE, like the UC_FMD_ group placed much
            // earlier.
            case UC_FMD_ERASE_DEVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_FIND_MY_DEVICE).build();
            // UC_LOCATION_TIME_ZONE returns CB_GLOBAL_LOCATION, the same as
            // UC_FOREGROUND_LOCATION.
            case UC_LOCATION_TIME_ZONE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_LOCATION).build();
            // UC_GMM_NAVIGATION returns CB_NAVLOGS_NOTICE, a basis no other label here maps to.
            case UC_GMM_NAVIGATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NAVLOGS_NOTICE).build();
            // The four UC_CARE_STUDIO_ cases return CB_CARE_EULA_AND_PP.
            case UC_CARE_STUDIO_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CARE_EULA_AND_PP).build();
            case UC_CARE_STUDIO_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CARE_EULA_AND_PP).build();
            case UC_CARE_STUDIO_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CARE_EULA_AND_PP).build();
            case UC_CARE_STUDIO_MEASURING_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CARE_EULA_AND_PP).build();
            // UC_GMM_VIEW_PORT_LOGGING returns CB_GOOGLE_TOS_AND_PP.
            case UC_GMM_VIEW_PORT_LOGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // This case shares its basis with the two earlier UC_HADES_ cases.
            case UC_HADES_OPRF_BLINDED_USER_CONTENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_HADES_ON_DEVICE_ABUSE_DETECTION)
                        .build();
            // UC_TACHYON_PHONE_NUMBER_IDENTITY is paired with the basis of the same name.
            case UC_TACHYON_PHONE_NUMBER_IDENTITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_TACHYON_PHONE_NUMBER_IDENTITY).build();
            case UC_MDI_INFINITE_DATA:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_NOW_PLAYING_CLOUD_SEARCH and UC_NOW_PLAYING return different bases, each named
            // after its own use case.
            case UC_NOW_PLAYING_CLOUD_SEARCH:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NOW_PLAYING_CLOUD_SEARCH).build();
            case UC_NOW_PLAYING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NOW_PLAYING).build();
            // UC_MEET_USER_ENGAGEMENT returns CB_GOOGLE_TOS_AND_PP.
            case UC_MEET_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_GMS_CORE_CHROME_SYNC returns CB_CHROME_SYNC, while
            // UC_CHROME_SYNC_PASSWORD_CREDENTIAL_GROUPING further down returns
            // CB_GOOGLE_TOS_AND_PP.
            case UC_GMS_CORE_CHROME_SYNC:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHROME_SYNC).build();
            // The five UC_ODLH_ cases here and UC_ODLH_REQUEST_DEDUPLICATION further down set
            // CB_NONE, which equals the default branch's result. A caller cannot tell these six
            // from an unlisted value by the spec alone.
            case UC_ODLH_NEWFIE_STORE_VISITS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            case UC_ODLH_WIFI_PLACE_VISITS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            case UC_ODLH_ACTIVITY_TRIPS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            case UC_ODLH_LIVE_BUSYNESS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            case UC_ODLH_HISTORICAL_BUSYNESS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            // The two UC_CHROME_ cases here return CB_CHROME_TOS.
            case UC_CHROME_AUTH:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHROME_TOS).build();
            case UC_CHROME_WEB_BROWSING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CHROME_TOS).build();
            // UC_3P_PASSWORD_LEAK_CHECK returns CB_GOOGLE_TOS_AND_PP.
            case UC_3P_PASSWORD_LEAK_CHECK:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // Each UC_PAY_ case in this group returns its own basis and not CB_PAY_TOS, so the
            // prefix does not fix the basis.
            case UC_PAY_PHONE_NUMBER_DISCOVERABILITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_PHONE_NUMBER_DISCOVERABILITY).build();
            case UC_PAY_GROUPS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_GROUPS).build();
            case UC_PAY_CONTACTS_SYNC:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PAY_CONTACTS_SYNC).build();
            // From here through UC_PHONE_NUMBER_BROAD_USE_CONSENT, each phone-number or
            // verification case returns a basis used by no other label in this switch.
            case UC_PHONE_NUMBER_ACCOUNT_SECURITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PHONE_NUMBER_ACCOUNT_SECURITY).build();
            case UC_CONSTELLATION_VERIFICATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_CONSTELLATION_AUTO_VERIFICATION).build();
            case UC_PHONE_NUMBER_GAIA_REACHABILITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PHONE_NUMBER_REACHABILITY_GAIA).build();
            case UC_PHONE_NUMBER_GAIA_DISCOVERABILITY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PHONE_NUMBER_GAIA_DISCOVERABILITY).build();
            // UC_PHONE_NUMBER_BROAD_USE_CONSENT returns CB_PHONE_NUMBER_BETTER_ADS, a basis whose
            // name does not match the label's.
            case UC_PHONE_NUMBER_BROAD_USE_CONSENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_PHONE_NUMBER_BETTER_ADS).build();
            // UC_SEMANTIC_LOCATION returns CB_GLOBAL_LOCATION, the same as the foreground and
            // time-zone cases.
            case UC_SEMANTIC_LOCATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GLOBAL_LOCATION).build();
            // UC_GMM_UGC_PUBLIC_POST_Q_AND_A returns the public-post basis, like the photo, video,
            // feedback and review cases.
            case UC_GMM_UGC_PUBLIC_POST_Q_AND_A:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GMM_UGC_PUBLIC_POST).build();
            // The four street view cases return CB_STREET_VIEW_VENDOR_CONTRACT. That includes
            // UC_GOOGLE_STREET_VIEW_MANAGEMENT, whose name starts with a different prefix.
            case UC_STREET_VIEW_LOCATION_GPS:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_STREET_VIEW_VENDOR_CONTRACT).build();
            case UC_STREET_VIEW_IMAGERY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_STREET_VIEW_VENDOR_CONTRACT).build();
            case UC_STREET_VIEW_HARDWARE_TELEMETRY_AND_PERFORMANCE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_STREET_VIEW_VENDOR_CONTRACT).build();
            case UC_GOOGLE_STREET_VIEW_MANAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_STREET_VIEW_VENDOR_CONTRACT).build();
            // The three crowdsource cases here return CB_GOOGLE_TOS_AND_PP, like the two earlier
            // UC_CROWDSOURCE_ cases.
            case UC_CROWDSOURCE_GLIDE_TYPING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CROWDSOURCE_CONTRIBUTED_TEXT_RESPONSE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            case UC_CROWDSOURCE_CONTRIBUTED_OPTION_RESPONSE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // UC_ODLH_REQUEST_DEDUPLICATION sets CB_NONE, like the other UC_ODLH_ cases.
            case UC_ODLH_REQUEST_DEDUPLICATION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
            // UC_CHROME_SYNC_PASSWORD_CREDENTIAL_GROUPING returns CB_GOOGLE_TOS_AND_PP, not
            // CB_CHROME_SYNC.
            case UC_CHROME_SYNC_PASSWORD_CREDENTIAL_GROUPING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // The UC_MESSAGES_ cases map mostly by feature: assistant suggestions, smart reply,
            // suggested actions and suggested stickers each share one basis across their suffixes.
            case UC_MESSAGES_ASSISTANT_SUGGESTIONS_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_ASSISTANT_SUGGESTIONS).build();
            case UC_MESSAGES_ASSISTANT_SUGGESTIONS_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_ASSISTANT_SUGGESTIONS).build();
            case UC_MESSAGES_ASSISTANT_SUGGESTIONS_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_ASSISTANT_SUGGESTIONS).build();
            case UC_MESSAGES_SMART_REPLY_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SMART_REPLY).build();
            case UC_MESSAGES_SMART_REPLY_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SMART_REPLY).build();
            case UC_MESSAGES_SUGGESTED_ACTIONS_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SUGGESTED_ACTIONS).build();
            case UC_MESSAGES_SUGGESTED_ACTIONS_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SUGGESTED_ACTIONS).build();
            case UC_MESSAGES_SUGGESTED_STICKERS_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SUGGESTED_STICKERS).build();
            case UC_MESSAGES_SUGGESTED_STICKERS_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SUGGESTED_STICKERS).build();
            // UC_MESSAGES_LINK_SPAM_ABUSE_PREVENTION returns the web link preview basis, the same
            // as the link preview provision case, and not a general abuse basis.
            case UC_MESSAGES_LINK_SPAM_ABUSE_PREVENTION:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_WEB_LINK_PREVIEW).build();
            case UC_MESSAGES_LINK_PREVIEW_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_WEB_LINK_PREVIEW).build();
            // UC_MESSAGES_ALL_PREVIEW_PROVISION_OF_SERVICE returns CB_MESSAGES_ALL_PREVIEW alone.
            case UC_MESSAGES_ALL_PREVIEW_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_ALL_PREVIEW).build();
            // The two preview engagement and improvement cases set an Or spec,
            // [CB_MESSAGES_ALL_PREVIEW, CB_MESSAGES_WEB_LINK_PREVIEW], so they rest on the two
            // bases that the two provision cases above use singly.
            case UC_MESSAGES_PREVIEW_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_ALL_PREVIEW)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_WEB_LINK_PREVIEW)
                                        .build())
                        .build();
            // UC_MESSAGES_PREVIEW_PRODUCT_IMPROVEMENT builds the same two-basis Or spec as the
            // engagement case above.
            case UC_MESSAGES_PREVIEW_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_ALL_PREVIEW)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_WEB_LINK_PREVIEW)
                                        .build())
                        .build();
            // The three verified SMS cases return CB_MESSAGES_VERIFIED_SMS.
            case UC_MESSAGES_VERIFIED_SMS_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_VERIFIED_SMS).build();
            case UC_MESSAGES_VERIFIED_SMS_FUNCTIONAL_DEBUGGING:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_VERIFIED_SMS).build();
            case UC_MESSAGES_VERIFIED_SMS_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_VERIFIED_SMS).build();
            // UC_MESSAGES_PRODUCT_IMPROVEMENT and UC_MESSAGES_USER_ENGAGEMENT, which have no
            // feature name, return CB_MESSAGES_HELP_MESSAGES.
            case UC_MESSAGES_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_HELP_MESSAGES).build();
            case UC_MESSAGES_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_HELP_MESSAGES).build();
            // The three UC_MESSAGES_CMC_ cases share one integration basis.
            case UC_MESSAGES_CMC_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SAMSUNG_INTEGRATION).build();
            case UC_MESSAGES_CMC_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SAMSUNG_INTEGRATION).build();
            case UC_MESSAGES_CMC_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SAMSUNG_INTEGRATION).build();
            // The two device pairing cases and the two UC_MESSAGES_FI_SYNC_ cases below each share
            // their feature's own basis.
            case UC_MESSAGES_DEVICE_PAIRING_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_DEVICE_PAIRING).build();
            case UC_MESSAGES_DEVICE_PAIRING_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_DEVICE_PAIRING).build();
            case UC_MESSAGES_FI_SYNC_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_FI_SYNC).build();
            case UC_MESSAGES_FI_SYNC_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_FI_SYNC).build();
            // UC_MESSAGES_RCS_PRODUCT_IMPROVEMENT and UC_MESSAGES_RCS_USER_ENGAGEMENT set an Or
            // spec, [CB_MESSAGES_RCS_CONTROL, CB_MESSAGES_RCS_TOS].
            // UC_MESSAGES_RCS_PROVISION_OF_SERVICE, between them, sets only
            // CB_MESSAGES_RCS_CONTROL.
            case UC_MESSAGES_RCS_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_RCS_CONTROL)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_RCS_TOS)
                                        .build())
                        .build();
            // This RCS case sets a plain basis, so it has no Or spec, unlike the improvement and
            // engagement cases on either side of it.
            case UC_MESSAGES_RCS_PROVISION_OF_SERVICE:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_RCS_CONTROL).build();
            // UC_MESSAGES_RCS_USER_ENGAGEMENT builds the same two-basis Or spec as the RCS product
            // improvement case.
            case UC_MESSAGES_RCS_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setOrSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_RCS_CONTROL)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_RCS_TOS)
                                        .build())
                        .build();
            // The two UC_MESSAGES_SUPERSORT_ cases return CB_MESSAGES_SUPERSORT.
            case UC_MESSAGES_SUPERSORT_USER_ENGAGEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SUPERSORT).build();
            case UC_MESSAGES_SUPERSORT_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_MESSAGES_SUPERSORT).build();
            // The And spec here holds the basis list [CB_ACTIVITY_RECOGNITION_NOTICE] and one
            // nested Or spec, [CB_ACTIVITY_RECOGNITION_WATCH, CB_ACTIVITY_RECOGNITION_PHONE]. The
            // outer spec sets only the And spec.
            case UC_ACTIVITY_RECOGNITION_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(
                                AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis
                                                .CB_ACTIVITY_RECOGNITION_NOTICE)
                                        .addOrSpec(
                                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis
                                                                .CB_ACTIVITY_RECOGNITION_WATCH)
                                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis
                                                                .CB_ACTIVITY_RECOGNITION_PHONE)
                                                        .build())
                                        .build())
                        .build();
            // This builds the spec of the case above with CB_ACTIVITY_RECOGNITION_AUDIO appended
            // after the notice basis, giving the basis list [NOTICE, AUDIO] and the same
            // watch-or-phone Or spec. Both specs must be edited together if their shared parts are
            // meant to stay in step.
            case UC_ACTIVITY_RECOGNITION_AUDIO_PRODUCT_IMPROVEMENT:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setAndSpec(AndroidPrivacyAnnotationsEnums$CollectionBasisAndSpec.newBuilder()
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_ACTIVITY_RECOGNITION_NOTICE)
                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_ACTIVITY_RECOGNITION_AUDIO)
                                        .addOrSpec(
                                                AndroidPrivacyAnnotationsEnums$CollectionBasisOrSpec.newBuilder()
                                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis
                                                                .CB_ACTIVITY_RECOGNITION_WATCH)
                                                        .addBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis
                                                                .CB_ACTIVITY_RECOGNITION_PHONE)
                                                        .build())
                                        .build())
                        .build();
            // UC_CORE_CRITICAL_TELEMETRY returns CB_GOOGLE_TOS_AND_PP and is the last explicit
            // label.
            case UC_CORE_CRITICAL_TELEMETRY:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                        .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_GOOGLE_TOS_AND_PP).build();
            // Any enum constant without a label lands here, including one added to the enum later
            // with no case written for it, and the compiler gives no warning. Such a value then
            // quietly yields a spec equal to UC_NEVER_COLLECT's. Null does not reach this branch,
            // because the switch throws first.
            default:
                return AndroidPrivacyAnnotationsEnums$CollectionBasisSpec.newBuilder()
                    .setBasis(AndroidPrivacyAnnotationsEnums$CollectionBasis.CB_NONE).build();
        }
    }

}
