// funzioni comuni alle pagine; "java" e' il bridge del launcher
function showError(msg, link) {
	var e = document.getElementById("errore");
	e.textContent = msg;
	if (link) {
		var a = document.createElement("a");
		a.textContent = " " + link;
		a.href = "#";
		a.onclick = function () { java.openPage(link); };
		e.appendChild(a);
	}
}
function setImage(src) {
	document.getElementById("immagine").src = src;
}
function applyItemList(item) {
	var o = document.createElement("option");
	o.textContent = item;
	document.getElementById("lista").appendChild(o);
}
