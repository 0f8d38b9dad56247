/*
 * Holds a shared volatile MethodDescriptor slot and a gRPC blocking stub subclass. The stub's
 * constructor is private and is used only by build, which gRPC's stub copying methods call to
 * create a stub with new call options.
 */
package app.provider;

import io.grpc.CallOptions;
import io.grpc.MethodDescriptor;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.AbstractBlockingStub;

public final class ComponentProvider {

    public static volatile MethodDescriptor registry;

    private ComponentProvider() {
    }

    public static final class ComponentFactory extends AbstractBlockingStub {

        @Override
        public final AbstractStub build(Channel scope, CallOptions config) {
            return new ComponentFactory(scope, config);
        }

        private ComponentFactory(Channel scope, CallOptions config) {
            super(scope, config);
        }

    }
}
