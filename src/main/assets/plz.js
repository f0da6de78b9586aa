// Injected after bridge.js on every page: the place for page-side helpers of the shell.
// The shell needs none beyond BSL, so it only marks that both scripts are in.
(function () {
    window.BSL_READY = !!window.BSL;
})();
