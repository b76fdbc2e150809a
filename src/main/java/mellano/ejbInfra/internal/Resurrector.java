package mellano.ejbInfra.internal;

/**
 * Keeps the ContainerContext that was finalized, so that the singleton can
 * be brought back.
 */
class Resurrector {

	private static ContainerContext ms_context = null;

	Resurrector(ContainerContext context) {
		ms_context = context;
	}
}
