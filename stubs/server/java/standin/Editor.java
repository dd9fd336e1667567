/*
 * Stand-in for the groupware server: the HTML editor page the write screens load in a WebView
 * (/ngw/app/editor.html?type=android&dt=&height=). The app puts text in with set_content(encoded)
 * and asks for it with get_content(), which hands the HTML to Android.getContent(html); an empty
 * editor gives a lone "<br>".
 */
package standin;

final class Editor {
	private Editor() {
	}

	static void register(Router r, Store store) {
		r.on("/ngw/app/editor.html", new Router.Handler() {
			@Override
			public void handle(Req req) throws Exception {
				int height = 200;
				try {
					height = Math.max(80, Integer.parseInt(req.str("height")));
				} catch (NumberFormatException ignored) {
				}
				req.html(page(height));
			}
		});
	}

	static String page(int height) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
				+ "<title>Editor</title>\n<style>\n"
				+ "body{margin:0;font-family:sans-serif}\n"
				+ "#editor{min-height:" + height + "px;padding:8px;border:1px solid #999;outline:none;overflow:auto}\n"
				+ "</style>\n<script>\n"
				+ "function set_content(str){\n"
				+ "  var html = str == null || str === 'null' ? '' : str;\n"
				+ "  try { html = decodeURIComponent(html); } catch (e) {}\n"
				+ "  document.getElementById('editor').innerHTML = html;\n"
				+ "}\n"
				+ "function get_content(){\n"
				+ "  var html = document.getElementById('editor').innerHTML;\n"
				+ "  if (html.replace(/\\s/g, '') === '') { html = '<br>'; }\n"
				+ "  if (window.Android && window.Android.getContent) { window.Android.getContent(html); }\n"
				+ "  return html;\n"
				+ "}\n"
				+ "</script></head>\n"
				+ "<body><div id=\"editor\" contenteditable=\"true\"></div></body></html>\n";
	}
}
