/*
 * Acknowledges a KDS print action. For a body with an id_action above zero, it starts the KDS
 * notification sync for that id and, when a local server manager exists, asks it to send KDS
 * prints. A null body or an id of zero or less gets an error, and nothing is started.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.restapi.controller.BaseController;

import app.net.response.StringResponse;

import app.config2.PrintAction;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-print-ack")
public class KdsPrintAckController extends BaseController {

    private static final String TAG = KdsPrintAckController.class.getSimpleName();


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse ackPrint(RequestInfo requestInfo, ResponseInfo responseInfo, PrintAction printAction) {
        StringResponse response = new StringResponse();

        if (printAction == null || printAction.getIdAction() <= 0) {
            response.setError(setErrorLocalserver(responseInfo, "id_action not found"));
            return response;
        }

        SynService.startKdsNotification(App.getInstance(), printAction.getIdAction());

        // The instance check skips sendPrintKds when no local server manager has been created.
        if (LocalServerManager.getInstance() != null) {
            LocalServerManager.sendPrintKds();
        }

        response.setData("1");
        return response;
    }


}
