/*
 * Reads or clears one of the service's stored panel coordinates, chosen by mode. getValue returns
 * x for mode 1 and y otherwise. reset writes -99999 to x for mode 3 and to y otherwise. The two
 * methods therefore pick the axis by different mode numbers.
 */
package app.touch;

import common.Resettable;
import common.ValueProvider;
import elsaren.menubutton.service.MenuButtonService;

public final class PositionAccessor implements ValueProvider,Resettable{
	public final int mode;
	public final MenuButtonService service;

	public PositionAccessor(final MenuButtonService service,final int mode){
		this.mode=mode;
		this.service=service;
	}

	@Override
	public void reset(){
		switch(mode){
			case 3:
				service.configService.x=-99999;
				break;
			default:
				service.configService.y=-99999;
		}
	}

	@Override
	public int getValue(){
		switch(mode){
			case 1:
				return service.configService.x;
			default:
				return service.configService.y;
		}
	}
}
