// Stand-in for the logging library's transmitter module declaration; the component lists it but
// takes all of its bindings from GmsHeadClearcutImplDaggerModule.
package com.google.android.libraries.logging.logger.transmitters.clearcut;

public final class GmsHeadClearcutStingModule {}
