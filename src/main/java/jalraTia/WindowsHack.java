/*
 * Wraps a JavaFX node in a padded, transparent `VBox` so that a drop shadow shows around it. A
 * `Region` gets a white background.
 */
package jalraTia;

import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class WindowsHack
{
	public Scene getShadowScene(Parent p)
	{
		VBox outer=new VBox();
		outer.getChildren().add(p);
		outer.setPadding(new Insets(10));
		outer.setBackground(new Background(new BackgroundFill(Color.rgb(0,0,0,0.0), new CornerRadii(0), new Insets(0))));
		p.setEffect(new DropShadow());
		if (p instanceof Region)
			((Region)p).setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(0), new Insets(0))));

		Scene scene = new Scene(outer);
		// The scene's fill is fully transparent, so only the shadowed node remains visible.
		scene.setFill(Color.rgb(0,255,0,0.0));
		return scene;
	}
}
