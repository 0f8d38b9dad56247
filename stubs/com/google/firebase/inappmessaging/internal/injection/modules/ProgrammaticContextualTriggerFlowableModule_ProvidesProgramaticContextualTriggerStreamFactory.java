// Stand-in (stubs/): Firebase In-App Messaging's dagger factory ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggerStreamFactory,
// used by app/component. The SDK is not served and nothing builds that component, so this factory provides nothing.

package com.google.firebase.inappmessaging.internal.injection.modules;

import dagger.internal.Factory;

public final class ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggerStreamFactory implements Factory {
    public ProgrammaticContextualTriggerFlowableModule_ProvidesProgramaticContextualTriggerStreamFactory(ProgrammaticContextualTriggerFlowableModule arg0) {
    }

    @Override
    public Object get() {
        return null;
    }
}
