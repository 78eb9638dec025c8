/*
 * The note editor's page (static/index.html; static/share_index.html shows a note read-only for sharing): one editable
 * document that the app drives through the script calls it makes (JsWebBridge, BaseWebView): window.hinoteBridge,
 * hinoteBridge.table (table cells), window.hinoteH5 (page sizes), window.renderHonorNote and window.switchFont.
 * What the app reads back has the shapes its classes parse: JsSaveData, JsCurrentStatus, JsChecklistStatus,
 * JsSearchStatus, ElementInfoBean, FirstElementBean. After a render the page tells the app's hinoteAndroid bridge
 * (share and thumbnail views register it) that it is loaded.
 */
(function () {
    'use strict';
    var root = document.getElementById('root');
    var doc = document.getElementById('content');
    var state = {dirty: false, undo: [], redo: [], last: '', hits: [], active: -1, clip: '', values: {}};

    function all(selector) {
        return Array.prototype.slice.call(doc.querySelectorAll(selector));
    }

    function ids(selector) {
        return all(selector).map(function (e) { return e.id; });
    }

    function byId(id) {
        var e = document.getElementById(id);
        return e && doc.contains(e) ? e : null;
    }

    function remove(e) {
        if (e) {
            e.parentNode.removeChild(e);
        }
    }

    function newId() {
        return 'e' + Date.now().toString(36) + Math.random().toString(36).slice(2, 8);
    }

    /** Text the app sends as a string argument comes HTML-escaped (JsWebBridge.dealArg, ContentEscaper). */
    function plain(s) {
        var t = document.createElement('textarea');
        t.innerHTML = s == null ? '' : String(s);
        return t.value;
    }

    function escapeHtml(s) {
        var d = document.createElement('div');
        d.textContent = s == null ? '' : String(s);
        return d.innerHTML;
    }

    /** The note's HTML without the search and link marks and cell selection the page shows. */
    function html() {
        var copy = doc.cloneNode(true);
        Array.prototype.forEach.call(copy.querySelectorAll('mark.search, mark.link'), function (m) {
            m.replaceWith(document.createTextNode(m.textContent));
        });
        Array.prototype.forEach.call(copy.querySelectorAll('.selected'), function (c) {
            c.classList.remove('selected');
            if (!c.classList.length) {
                c.removeAttribute('class');
            }
        });
        return copy.innerHTML;
    }

    function text() {
        return (doc.innerText || doc.textContent || '').replace(/\u200b/g, '');
    }

    function cut(s, max) {
        return max > 0 && s.length > max ? s.substring(0, max) : s;
    }

    function title(max) {
        var lines = text().split('\n').map(function (l) { return l.trim(); }).filter(Boolean);
        return cut(lines.length ? lines[0] : '', max);
    }

    function summary(max) {
        return cut(text().replace(/\s+/g, ' ').trim(), max);
    }

    /** Each change is a step the history goes back and forth on; a change makes the note dirty. */
    function changed() {
        var now = html();
        if (now !== state.last) {
            state.undo.push(state.last);
            state.redo = [];
            state.last = now;
            state.dirty = true;
        }
        return true;
    }

    function load(value) {
        doc.innerHTML = value || '';
        state.last = html();
        state.undo = [];
        state.redo = [];
        state.dirty = false;
    }

    function selectionNode() {
        var sel = window.getSelection();
        var node = sel && sel.rangeCount ? sel.getRangeAt(0).startContainer : null;
        if (node && node.nodeType !== 1) {
            node = node.parentNode;
        }
        return node && doc.contains(node) ? node : null;
    }

    /** The block the caret is in or follows (a direct child of the document), or null. */
    function currentBlock() {
        var node = selectionNode();
        var sel = window.getSelection();
        if (node === doc && sel.getRangeAt(0).startContainer === doc) {
            return doc.childNodes[sel.getRangeAt(0).startOffset - 1] || null;
        }
        while (node && node !== doc && node.parentNode !== doc) {
            node = node.parentNode;
        }
        return node === doc ? null : node;
    }

    /** Puts an element after the caret's block, or at the end of the note. */
    function place(node) {
        var block = currentBlock();
        if (block) {
            doc.insertBefore(node, block.nextSibling);
        } else {
            doc.appendChild(node);
        }
        if (selectionNode()) {
            window.getSelection().collapse(doc, Array.prototype.indexOf.call(doc.childNodes, node) + 1);
        }
        return node;
    }

    function element(tag, type, id, content) {
        var e = document.createElement(tag);
        e.id = id || newId();
        e.setAttribute('data-type', type);
        e.classList.add(type);
        if (content) {
            e.innerHTML = content;
        }
        return e;
    }

    function list(data) {
        return Array.isArray(data) ? data : (data ? [data] : []);
    }

    function insertText(value) {
        var block = currentBlock();
        if (block && document.activeElement === doc) {
            document.execCommand('insertText', false, value);
        } else {
            String(value).split('\n').forEach(function (line) {
                place(element('div', 'text', null, line ? escapeHtml(line) : '<br>'));
            });
        }
    }

    function insertTable(size) {
        var table = element('table', 'table');
        for (var r = 0; r < (size && size.row || 2); r++) {
            var row = table.insertRow();
            for (var c = 0; c < (size && size.column || 2); c++) {
                row.insertCell().innerHTML = '<br>';
            }
        }
        place(table);
        return table.id;
    }

    function insert(type, data) {
        if (data === undefined && typeof type !== 'string') {
            data = type;
            type = 'text';
        }
        var inserted = [];
        if (type === 'text') {
            insertText(plain(data));
        } else if (type === 'image') {
            list(data).forEach(function (img) {
                var e = element('img', img.cardType || 'image', img.id);
                e.src = img.url;
                inserted.push(place(e).id);
            });
        } else if (type === 'video') {
            list(data).forEach(function (v) {
                var e = element('video', 'video', v.id || v.uuid);
                e.controls = true;
                e.src = v.url || v.src || v.path || '';
                inserted.push(place(e).id);
            });
        } else if (type === 'upload-file') {
            list(data).forEach(function (f) {
                var name = f.title || f.fileName || f.displayName || f.name || '';
                inserted.push(place(element('div', 'upload-file', f.id || f.uuid, escapeHtml(name))).id);
            });
        } else if (type === 'table') {
            inserted.push(insertTable(data));
        } else if (type === 'hr') {
            inserted.push(place(element('hr', 'hr')).id);
        } else if (type === 'calendar') {
            inserted.push(place(element('div', 'calendar', data.id, escapeHtml(data.title || ''))).id);
        } else {
            list(data).forEach(function (card) {
                var e = element('div', type, card && card.id, escapeHtml(card && card.title || ''));
                e.className = 'card';
                e.setAttribute('data-value', JSON.stringify(card));
                inserted.push(place(e).id);
            });
        }
        changed();
        return inserted;
    }

    /** Turns the caret's block into a checklist item, or back into text. */
    function toggleChecklist() {
        var block = currentBlock();
        if (!block) {
            block = place(element('div', 'text', null, '<br>'));
        }
        block.classList.toggle('checklist');
        block.classList.remove('done');
    }

    function setAllChecklist(done) {
        all('.checklist').forEach(function (item) {
            item.classList.toggle('done', done);
        });
        return changed();
    }

    doc.addEventListener('click', function (event) {
        var item = event.target.closest && event.target.closest('.checklist');
        if (item && event.offsetX < 24) {
            item.classList.toggle('done');
            changed();
        }
    });
    doc.addEventListener('input', changed);

    function exec(command, value) {
        var simple = {bold: 'bold', italic: 'italic', underline: 'underline', del: 'strikeThrough',
            'u-list': 'insertUnorderedList', 'o-list': 'insertOrderedList', color: 'foreColor', bgColor: 'hiliteColor'};
        if (simple[command]) {
            document.execCommand(simple[command], false, value);
        } else if (command === 'fontSize') {
            var block = currentBlock();
            if (block) {
                block.style.fontSize = value + 'px';
            }
        } else if (command === 'indent') {
            document.execCommand(value < 0 ? 'outdent' : 'indent');
        } else if (command === 'align') {
            document.execCommand('justify' + (value === 'center' ? 'Center' : value === 'right' ? 'Right' : 'Left'));
        } else if (command === 'checklist-item') {
            toggleChecklist();
        } else if (command === 'link') {
            list(value).forEach(function (link) {
                document.execCommand('createLink', false, typeof link === 'string' ? link : link.url || link.href);
            });
        }
        return changed();
    }

    function setHeading(level) {
        document.execCommand('formatBlock', false, level > 0 ? 'h' + level : 'div');
        return changed();
    }

    function history(step) {
        var from = step < 0 ? state.undo : state.redo;
        var to = step < 0 ? state.redo : state.undo;
        if (!from.length) {
            return false;
        }
        to.push(state.last);
        state.last = from.pop();
        doc.innerHTML = state.last;
        state.dirty = true;
        return true;
    }

    function status() {
        var node = selectionNode();
        var q = function (command) {
            try {
                return node ? document.queryCommandState(command) : false;
            } catch (e) {
                return false;
            }
        };
        var heading = node && node.closest('h1, h2, h3, h4, h5, h6');
        var item = node && node.closest('.checklist');
        var style = node ? window.getComputedStyle(node) : null;
        var align = style ? style.textAlign : 'left';
        return {
            heading: heading ? Number(heading.tagName.charAt(1)) : 0,
            bold: q('bold'), italic: q('italic'), underline: q('underline'), del: q('strikeThrough'),
            color: style ? style.color : '', bgColor: '', undo: state.undo.length, redo: state.redo.length,
            minIndent: 0, maxIndent: 0, fontSize: style ? parseInt(style.fontSize, 10) : 0,
            align: {left: align === 'left' || align === 'start', center: align === 'center',
                right: align === 'right' || align === 'end', justify: align === 'justify'},
            'o-list': {active: !!(node && node.closest('ol')), sign: ''},
            'u-list': {active: !!(node && node.closest('ul')), sign: ''},
            'checklist-item': item ? (item.classList.contains('done') ? 1 : 0) : -1,
            elementType: node && node.closest('table') ? ['table'] : ['text']
        };
    }

    function elementInfo() {
        return {
            text: text().trim() ? 1 : 0, realText: text().trim().length, image: all('img').length,
            table: all('table').length, checklist: all('.checklist').length, video: all('video').length,
            uploadFile: all('.upload-file').length, calendar: all('.calendar').length, card: all('.card').length,
            link: all('a').length > 0, hr: all('hr').length, tableMerged: all('td[colspan]').length,
            imageIds: ids('img'), videoIds: ids('video'), uploadFileIds: ids('.upload-file'),
            calendarIds: ids('.calendar'), cardIds: ids('.card'), noteLinkIds: ids('[data-type=note-link]')
        };
    }

    function firstElement(type) {
        var first = doc.querySelector(type === 'image' ? 'img' : 'img, video, .upload-file');
        return first ? {id: first.id, type: first.getAttribute('data-type'), url: first.getAttribute('src') || ''} : null;
    }

    function saveData() {
        return {htmlContent: html(), plainText: text(), summary: summary(200), firstElement: firstElement(),
            noteElementInfo: elementInfo(), noteTitle: title(0), isDirty: state.dirty};
    }

    /** Search marks: each hit of the queries is wrapped in a mark; one of them is the active one. */
    function clearSearch() {
        all('mark.search').forEach(function (m) {
            m.replaceWith(document.createTextNode(m.textContent));
        });
        doc.normalize();
        state.hits = [];
        state.active = -1;
    }

    function search(queries, matchCase) {
        clearSearch();
        state.hits = markWords(queries, matchCase ? 'g' : 'gi', 'search');
        nextSearch(false, 0);
    }

    /** Wraps each hit of the words in the note's text in a mark of the class; gives the marks. */
    function markWords(queries, flags, className) {
        var marks = [];
        var words = queries.filter(Boolean).map(function (w) { return w.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'); });
        if (!words.length) {
            return marks;
        }
        var pattern = new RegExp(words.join('|'), flags);
        var walker = document.createTreeWalker(doc, NodeFilter.SHOW_TEXT);
        var nodes = [];
        while (walker.nextNode()) {
            nodes.push(walker.currentNode);
        }
        nodes.forEach(function (node) {
            var s = node.nodeValue;
            var match;
            var at = 0;
            var parts = document.createDocumentFragment();
            pattern.lastIndex = 0;
            while ((match = pattern.exec(s)) !== null && match[0]) {
                parts.appendChild(document.createTextNode(s.substring(at, match.index)));
                var mark = document.createElement('mark');
                mark.className = className;
                mark.textContent = match[0];
                parts.appendChild(mark);
                marks.push(mark);
                at = match.index + match[0].length;
            }
            if (at > 0) {
                parts.appendChild(document.createTextNode(s.substring(at)));
                node.replaceWith(parts);
            }
        });
        return marks;
    }

    /** The app's auto link (AutoLinkManager's JsLink: times, phones) marks those words; the marks are not saved. */
    function autoLink(link) {
        all('mark.link').forEach(function (m) {
            m.replaceWith(document.createTextNode(m.textContent));
        });
        doc.normalize();
        markWords(list(link && link.times), 'g', 'link date');
        markWords(list(link && link.phones), 'g', 'link phone');
        return true;
    }

    function nextSearch(step, index) {
        if (index === -1) {
            clearSearch();
            return;
        }
        if (!state.hits.length) {
            return;
        }
        state.active = step === false ? index : (state.active + step + state.hits.length) % state.hits.length;
        state.hits.forEach(function (m, i) {
            m.classList.toggle('active', i === state.active);
        });
        state.hits[state.active].scrollIntoView({block: 'center'});
    }

    function selectedCells(table) {
        var cells = Array.prototype.slice.call(table.querySelectorAll('td.selected'));
        var node = selectionNode();
        var caret = node && node.closest('td');
        return cells.length ? cells : (caret && table.contains(caret) ? [caret] : []);
    }

    function tableCall(fn) {
        return function (id) {
            var table = byId(id);
            if (!table) {
                return false;
            }
            var result = fn.apply(null, [table].concat(Array.prototype.slice.call(arguments, 1)));
            changed();
            return result;
        };
    }

    function keep(name) {
        return function (value) {
            state.values[name] = value;
        };
    }

    function byIdDo(fn) {
        return function (id) {
            var e = byId(id);
            if (e) {
                fn.apply(null, [e].concat(Array.prototype.slice.call(arguments, 1)));
                changed();
            }
            return !!e;
        };
    }

    function videoMarks(video) {
        return JSON.parse(video.getAttribute('data-marks') || '[]');
    }

    function setVideoMarks(video, marks) {
        video.setAttribute('data-marks', JSON.stringify(marks));
    }

    function focusElement(id) {
        var e = byId(id);
        if (!e) {
            return false;
        }
        e.scrollIntoView({block: 'center'});
        var range = document.createRange();
        range.setStartAfter(e);
        range.collapse(true);
        window.getSelection().removeAllRanges();
        window.getSelection().addRange(range);
        return true;
    }

    function rect(node) {
        var r = (node || doc).getBoundingClientRect();
        return {left: r.left, top: r.top, right: r.right, bottom: r.bottom, width: r.width, height: r.height};
    }

    function selectionText() {
        var sel = window.getSelection();
        return sel && selectionNode() ? sel.toString() : '';
    }

    window.hinoteBridge = {
        insert: insert,
        exec: exec,
        setHeading: setHeading,
        history: history,
        allChecklistDone: function () { return setAllChecklist(true); },
        allChecklistUndone: function () { return setAllChecklist(false); },
        getChecklistStatus: function () { return {undone: all('.checklist:not(.done)').length}; },
        getCurrentStatus: status,
        getNoteElementInfo: elementInfo,
        getFirstElement: firstElement,
        toJSONContent: function (options) {
            return options && options.stringify ? JSON.stringify(saveData()) : saveData();
        },
        combinationSave: function () { return saveData(); },
        toHTMLContent: html,
        toPlainText: text,
        getNoteTitle: title,
        getNoteSummary: summary,
        getTextForSummary: text,
        getTextAttachForTypography: function (simple, max) { return cut(text(), max); },
        getParagraphTextAndParagraphCards: function () {
            return text().split('\n').filter(function (l) { return l.trim(); });
        },
        isDirty: function () { return state.dirty; },
        cleanDirty: function () { state.dirty = false; return true; },
        onChange: changed,
        resetData: function () { load(''); },
        clearJsUndoTask: function () { state.undo = []; },
        clearJsRedoTask: function () { state.redo = []; },
        statistics: function () { return {count: text().replace(/\s/g, '').length}; },
        resetStatistics: function () {},
        getRichTextScrollHeight: function () { return Math.ceil(root.scrollHeight); },
        getEditorLastElementBottom: function () {
            var last = doc.lastElementChild;
            return last ? Math.ceil(last.getBoundingClientRect().bottom) : 0;
        },
        getScrollPoint: function () { return {scrollTop: document.scrollingElement.scrollTop}; },
        restoreScrollByPoint: function (point) {
            document.scrollingElement.scrollTop = point && point.scrollTop || 0;
        },
        setEditState: function (editable, needFocus) {
            doc.contentEditable = editable !== false && !document.body.classList.contains('share');
            if (needFocus) {
                doc.focus();
            }
        },
        setEditable: function (editable, needFocus) { window.hinoteBridge.setEditState(editable, needFocus); },
        setVisibility: function (visible) { root.style.visibility = visible ? 'visible' : 'hidden'; },
        switchPlaceholder: function (placeholder) { doc.setAttribute('data-placeholder', placeholder); },
        setDarkMode: function (dark) { document.body.classList.toggle('dark', !!dark); },
        setDefaultFontColor: function (color) { doc.style.color = color; },
        onConfigurationChanged: keep('configuration'),
        setDisableKeyboard: function (disabled) { doc.setAttribute('inputmode', disabled ? 'none' : 'text'); },
        onKeyDown: function (event) {
            if (event && event.code === 61) {
                document.execCommand(event.shiftKey ? 'outdent' : 'indent');
            } else if (event && event.code === 112) {
                document.execCommand('forwardDelete');
            }
            return changed();
        },
        setSearch: function (query) { search([plain(query)], false); },
        setMultSearch: function (queries, matchCase) { search(queries.map(plain), matchCase); },
        nextSearch: nextSearch,
        getSearchHighlightInfo: function () { return {active: state.active, count: state.hits.length}; },
        switchHighlightUi: function (highlight) { doc.classList.toggle('highlight', !!highlight); return true; },
        pasteHtml: function (value) {
            document.execCommand('insertHTML', false, plain(value));
            return changed();
        },
        insertFragment: function (content) {
            document.execCommand('insertHTML', false, typeof content === 'string' ? content : JSON.stringify(content));
            return changed();
        },
        insertMixContent: function (content) { return insert('mix', content); },
        onMixContentDrop: function (content) { return insert('text', content); },
        onTextDrop: function (value) { return insert('text', value); },
        onImageDrop: keep('dropImage'),
        onVideoDrop: keep('dropVideo'),
        onDragStart: keep('dragStart'),
        onDragEnd: keep('dragEnd'),
        insertTextToStart: function (value) {
            doc.insertBefore(element('div', 'text', null, escapeHtml(plain(value))), doc.firstChild);
            return changed();
        },
        insertRecordContentToStart: function (record) {
            doc.insertBefore(element('div', 'record', record && record.id, escapeHtml(record && record.title || '')),
                doc.firstChild);
            return changed();
        },
        insertTemplate: function (id, template) { return insert('template', template); },
        insertMarkDownTemplate: function (id, markdown) { return insert('text', markdown); },
        insertAiBlock: function (type, block) { return insert(type, block); },
        insertNoteLink: function (cards) { return insert('note-link', cards); },
        updateNoteLink: function (cards) {
            list(cards).forEach(function (card) {
                var e = byId(card.noteId);
                if (e) {
                    e.textContent = card.title;
                }
            });
            return changed();
        },
        insertVoiceFragment: function (type, duration, value) { return insert('text', value); },
        insertValvoNoContent: function (value) { return insert('text', value); },
        getSlateValueFromMarkdown: function (markdown) {
            return [{type: 'paragraph', children: [{text: plain(markdown)}]}];
        },
        jsonToMarkdown: function (json) {
            return list(json).map(function (node) {
                return (node.children || []).map(function (c) { return c.text || ''; }).join('');
            }).join('\n');
        },
        deleteImg: byIdDo(remove),
        deleteImgs: function (list) { list.forEach(function (id) { remove(byId(id)); }); return changed(); },
        deleteCard: byIdDo(remove),
        deleteVideo: byIdDo(remove),
        updateElement: function (type, images) {
            list(images).forEach(function (image) {
                var e = byId(image.id || image.uuid);
                if (e) {
                    e.src = image.url || image.uri || image.newUri;
                }
            });
            return changed();
        },
        replaceGraffitiImageUri: function (type, images) { return window.hinoteBridge.updateElement(type, images); },
        updateUploadFileTitle: byIdDo(function (e, file) { e.textContent = file.title; }),
        updateVideoById: byIdDo(function (e, video) { e.src = video.url || video.src || e.src; }),
        updateCalendarById: byIdDo(function (e, calendar) { e.textContent = calendar.title || ''; }),
        getCalendarById: function (id) {
            var e = byId(id);
            return e ? {id: id, title: e.textContent} : null;
        },
        updateHandWriteImageOpacity: byIdDo(function (e, opacity) { e.style.opacity = opacity; }),
        setImageResizing: byIdDo(function (e, resizing) { e.classList.toggle('resizing', !!resizing); }),
        setImageSize: byIdDo(function (e, size) { e.style.width = size + 'px'; }),
        focusImageById: focusElement,
        getImageBase64ById: function (id) {
            var e = byId(id);
            return e ? e.getAttribute('src') : '';
        },
        addMarksToVideo: byIdDo(function (e, marks) { setVideoMarks(e, videoMarks(e).concat(marks)); }),
        addVideoTimeStamp: byIdDo(function (e) { setVideoMarks(e, videoMarks(e).concat([e.currentTime || 0])); }),
        editVideoTimeStamp: byIdDo(function (e, index) { e.currentTime = videoMarks(e)[index] || 0; }),
        deleteVideoMark: byIdDo(function (e, index) {
            var marks = videoMarks(e);
            marks.splice(index, 1);
            setVideoMarks(e, marks);
        }),
        addCommentContentToVideo: byIdDo(function (e, index, comment) {
            e.setAttribute('data-comment-' + index, comment);
        }),
        updateSnapShotToVideo: byIdDo(function (e, index, image) { e.setAttribute('data-snapshot-' + index, image); }),
        stopAllVideoPlay: function () { all('video').forEach(function (v) { v.pause(); }); },
        exitVideoFullScreen: function () {
            if (document.fullscreenElement) {
                document.exitFullscreen();
            }
        },
        startRecord: function () { state.values.recording = true; return true; },
        stopRecord: function () { state.values.recording = false; return true; },
        setRecordStatus: keep('recordStatus'),
        setRecordIsPlay: keep('recordIsPlay'),
        setRecordPlayStart: keep('recordPlayStart'),
        setRecordNote: keep('recordNote'),
        setRecordDuration: keep('recordDuration'),
        setPlayDuration: keep('playDuration'),
        setVoiceSegStartEndTime: keep('voiceSegments'),
        getRecordNote: function () { return state.values.recordNote || ''; },
        updateAsrResult: function (value) { return insert('text', value); },
        dealDelAudioInMap: keep('deletedAudio'),
        cancelVoiceTouchAnimation: function () {},
        androidAiAnimationHelper: function (show) { doc.classList.toggle('ai-busy', !!show); },
        setCurrentNoteType: keep('noteType'),
        setNoteNotPure: function () { state.values.notPure = true; },
        setHtmlLinkData: autoLink,
        getCurrentLinkInfo: function () {
            var a = selectionNode() && selectionNode().closest('a');
            return a ? {url: a.href, text: a.textContent} : null;
        },
        isSupportedLinkWhenSelectAll: function () { return all('a').length > 0; },
        getCurrentHasSelection: function () { return selectionText().length > 0; },
        getEditorSelection: function () { return selectionText(); },
        getMixContentSelectionInfo: function () { return {text: selectionText()}; },
        getDataForClipboard: function (scope) { return scope === 'all' ? {html: html(), text: text()} : {text: selectionText()}; },
        getCursorPosition: function () { return rect(selectionNode()); },
        getCursorClientRect: function () { return rect(selectionNode()); },
        getAvailableHandwriteTopAtEditor: function () { return Math.ceil(doc.getBoundingClientRect().bottom); },
        setSelection: keep('selection'),
        setEditsSelection: keep('editsSelection'),
        setEditAndCursor: function () {
            doc.focus();
            return true;
        },
        setCursorByPoint: function (x, y) {
            var range = document.caretRangeFromPoint && document.caretRangeFromPoint(x, y);
            if (range) {
                window.getSelection().removeAllRanges();
                window.getSelection().addRange(range);
            }
            doc.focus();
        },
        unsetCursor: function () { window.getSelection().removeAllRanges(); },
        deSelectCurrent: function () { all('.selected').forEach(function (e) { e.classList.remove('selected'); }); },
        checkIfAddForLast: function () {
            var last = doc.lastElementChild;
            return !!last && last.getAttribute('data-type') !== 'text';
        },
        checkIfLastHandWriteImg: function (id) {
            var last = doc.lastElementChild;
            return !!last && last.id === id;
        },
        handWriteSetBottom: function (bottom) { doc.style.paddingBottom = bottom + 'px'; return true; },
        restrictHandWriteRange: keep('handWriteRange'),
        stopGraffitiDragging: function () {},
        table: {
            clear: tableCall(function (table) {
                selectedCells(table).forEach(function (cell) { cell.innerHTML = '<br>'; });
            }),
            copy: tableCall(function (table) {
                state.clip = selectedCells(table).map(function (cell) { return cell.textContent; }).join('\t');
                return state.clip;
            }),
            paste: tableCall(function (table, content, type) {
                selectedCells(table).forEach(function (cell) {
                    cell[type === 'html' ? 'innerHTML' : 'textContent'] = plain(content);
                });
            }),
            selectAll: tableCall(function (table) {
                Array.prototype.forEach.call(table.querySelectorAll('td'), function (c) { c.classList.add('selected'); });
            }),
            insertRow: tableCall(function (table, index, isBefore) {
                var at = Math.min(index + (isBefore ? 0 : 1), table.rows.length);
                var row = table.insertRow(at);
                for (var c = 0; c < table.rows[at === 0 ? 1 : 0].cells.length; c++) {
                    row.insertCell().innerHTML = '<br>';
                }
            }),
            insertColumn: tableCall(function (table, index, isBefore) {
                Array.prototype.forEach.call(table.rows, function (row) {
                    row.insertCell(Math.min(index + (isBefore ? 0 : 1), row.cells.length)).innerHTML = '<br>';
                });
            }),
            removeRow: tableCall(function (table, range) {
                for (var r = range.to; r >= range.from; r--) {
                    if (table.rows[r]) {
                        table.deleteRow(r);
                    }
                }
                if (!table.rows.length) {
                    remove(table);
                }
            }),
            removeColumn: tableCall(function (table, range) {
                Array.prototype.forEach.call(table.rows, function (row) {
                    for (var c = range.to; c >= range.from; c--) {
                        if (row.cells[c]) {
                            row.deleteCell(c);
                        }
                    }
                });
                if (!table.rows[0] || !table.rows[0].cells.length) {
                    remove(table);
                }
            }),
            mergeCells: tableCall(function (table) {
                var cells = selectedCells(table);
                cells = cells.filter(function (c) { return c.parentNode === cells[0].parentNode; });
                cells.slice(1).forEach(function (cell) {
                    cells[0].innerHTML += ' ' + cell.innerHTML;
                    cells[0].colSpan += cell.colSpan;
                    remove(cell);
                });
            }),
            unMergeCell: tableCall(function (table) {
                selectedCells(table).forEach(function (cell) {
                    while (cell.colSpan > 1) {
                        cell.colSpan -= 1;
                        cell.parentNode.insertBefore(document.createElement('td'), cell.nextSibling).innerHTML = '<br>';
                    }
                });
            }),
            setTableBgColor: tableCall(function (table, color) {
                selectedCells(table).forEach(function (cell) { cell.style.backgroundColor = color; });
            })
        }
    };

    /** Voice cards (JsVoiceWebBridge): one element per recording; what the app sends about it is kept for it. */
    var voices = {};

    function voiceCard(id) {
        return voices[id] || (voices[id] = {});
    }

    function voiceRead(name, fallback) {
        return function (id) {
            var kept = voiceCard(id)[name];
            return kept ? kept[0] : fallback;
        };
    }

    window.hinoteBridge.voice = {
        insert: function (id, config) {
            place(element('div', 'voice', id, escapeHtml(config && (config.title || config.name) || '')));
            changed();
            return id;
        },
        deleteVoiceCard: function (id) {
            remove(byId(id));
            delete voices[id];
            return changed();
        },
        updateVoiceName: function (id, name) {
            var card = byId(id);
            if (card) {
                card.textContent = plain(name);
            }
            return changed();
        },
        getIsLocalVoiceCard: function (id) { return !!byId(id); },
        getVoiceCardStatus: function (id) { return {id: id, playing: 'playVoice' in voiceCard(id)}; },
        getAsrMap: voiceRead('syncAsrMap', {}),
        getVoiceIdsAsrMap: function (ids) {
            var map = {};
            list(ids).forEach(function (id) { map[id] = voiceRead('syncAsrMap', {})(id); });
            return map;
        },
        getSpeakerList: voiceRead('syncSpeakerInfo', []),
        getMarkInfo: voiceRead('syncMarkList', []),
        getAITabData: function (id, type) { return voiceCard(id)['ai-' + type] || null; },
        getPlayBtnPosition: function (id) { return rect(byId(id)); },
        getRecordBtnPosition: function (id) { return rect(byId(id)); }
    };
    ['addRecordMark', 'asrLoading', 'asrTailing', 'changeSelectSpeaker', 'collapseSliderBox', 'deleteImage',
        'onAsrResult', 'onAsrResults', 'onAsrTranslateResults', 'onLoadingProcess', 'onTranslateResult',
        'pauseRecording', 'pauseVoice', 'playVoice', 'renameSpeakers', 'restorePartContents', 'restoreVoiceCardAiState',
        'setDeviceHeight', 'setFilterMenuActive', 'setPlaySpeed', 'setVoiceTextAreaHeightLock', 'splitSpeaker',
        'startRecording', 'startVoiceAiLoading', 'stopRecording', 'switchAsrState', 'switchMeetingSummaryBtnState',
        'switchSpeaker', 'switchTransState', 'switchVoiceTab', 'syncAsrMap', 'syncAsrState', 'syncAsrTranslate',
        'syncAudioMethod', 'syncCoherence', 'syncMarkList', 'syncMind', 'syncOverview', 'syncRecordInfo',
        'syncRecordingTime', 'syncSpeakerInfo', 'syncSummary', 'syncVoiceAiTypes', 'syncVoicePlayTime',
        'unsetLoadingState', 'updateDirtyStatus', 'updateScreenshotList', 'updateVolume', 'willDeleteVoiceCardCallBack'
    ].forEach(function (name) {
        window.hinoteBridge.voice[name] = function (id) {
            voiceCard(id)[name] = Array.prototype.slice.call(arguments, 1);
            if (name === 'pauseVoice' || name === 'stopRecording') {
                delete voiceCard(id).playVoice;
            }
        };
    });

    window.hinoteH5 = {
        setRootDivHeight: function (height) { root.style.minHeight = height; },
        setRootDivMarginTop: function (margin) { root.style.marginTop = margin; },
        setRootContentDivHeight: function (height) { doc.style.minHeight = height; }
    };

    window.switchFont = function (font) {
        document.body.style.fontFamily = font;
    };

    /** Shows a note (its HTML); the other arguments set how the app's view shows it. */
    window.renderHonorNote = function (isScrollTo, height, showId, showErrorLevelTag, atEnd, value, fileColorDark) {
        load(plain(value));
        if (height) {
            root.style.minHeight = height;
        }
        if (atEnd) {
            window.scrollTo(0, document.body.scrollHeight);
        }
        if (window.hinoteAndroid && window.hinoteAndroid.onLoaded) {
            window.hinoteAndroid.onLoaded();
        }
        return true;
    };
})();
