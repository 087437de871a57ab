// Stand-in for a Hilt-internal module declaration that the generated component lists but
// hilt-android's public jar lacks; its binding (the application Context) comes from
// ApplicationContextModule.
package dagger.hilt.android.internal.modules;

public final class HiltWrapper_ApplicationContextModule_StingApplicationContextModule {}
